package com.valvalia.rca.spi.criteria;

/**
 * A criteria could not be configured or built.
 */
public class CriteriaException extends Exception {

	private static final long serialVersionUID = 1L;

	public CriteriaException(String message) {
		super(message);
	}

	/**
	 * Keeps the lower-level failure, such as a configuration error, as the cause.
	 */
	public CriteriaException(String message, Throwable cause) {
		super(message, cause);
	}
}
