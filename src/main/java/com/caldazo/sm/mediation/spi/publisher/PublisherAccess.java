package com.caldazo.sm.mediation.spi.publisher;

/**
 * Looks up publishers by the name of their context.
 */
public interface PublisherAccess {

	/** @return the publisher of the named context */
	Publisher getPublisher(String context);
}
