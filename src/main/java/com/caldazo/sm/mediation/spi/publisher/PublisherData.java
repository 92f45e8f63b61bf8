package com.caldazo.sm.mediation.spi.publisher;

/**
 * The values of one message to publish.
 */
public interface PublisherData {

	/**
	 * An index outside the message's fields throws ArrayIndexOutOfBoundsException.
	 */
	void set(int index, Object value) throws ArrayIndexOutOfBoundsException;

	void set(Object[] values) throws ArrayIndexOutOfBoundsException;

	void publish();

	void release();
}
