package com.caldazo.sen;

/**
 * This class represents an instantiation exception. <br />
 * 
 */
public class SENInstantiationException extends SENException {
	/**
	 * The serial version UID for this class.
	 */
	private static final long serialVersionUID = -7004622702787277919L;

	/**
	 * @param cause - the cause for this exception.
	 */
	public SENInstantiationException(final Throwable cause) {
		// Wraps the failure that stopped an instance from being created.
		super(cause);
	}

	/**
	 * @param cause - the cause for this exception.
	 */
	public SENInstantiationException(final String cause) {
		// The string becomes the exception message, not a cause object.
		super(cause);
	}
}
