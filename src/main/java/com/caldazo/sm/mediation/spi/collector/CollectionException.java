package com.caldazo.sm.mediation.spi.collector;

/**
 * A collection that failed; it names what failed.
 */
public class CollectionException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * What failed, kept exactly as given to the constructor; any object.
	 */
	private final Object source;

	public CollectionException(Object source, String message) {
		super(message);
		this.source = source;
	}

	/** @return what failed (a query, a command) */
	public Object getSource() {
		return source;
	}
}
