package com.caldazo.jdbc.metadata;

//*********************************************************************
// DEFINITIONS
//*********************************************************************

/**
 * <em>MetaDataException</em> is the exception expected from the metadata
 * package.
 */

public class MetaDataException extends Exception {

	//*******************************************************************
	// CREATION
	//*******************************************************************

	/**
	 * Creates an exception without a detail message.
	 */

	public MetaDataException() {

		super();
	}

	/**
	 * @param reason <em>String</em> is the detail message used to
	 * provide details on why the exception occurred. If <tt>reason</tt>
	 * is null, the detail message is set to an empty string.
	 */

	public MetaDataException(String reason) {

		// A null reason becomes an empty message, so getMessage never returns null from this
		// constructor.
		super(reason != null ? reason : new String());
	}

	/**
	 * The detail message is set to the detail message provided by the
	 * specified <tt>Exception</tt> object. 
	 * @param exception <em>Exception</em> is the <tt>Exception</tt>
	 * instance that contains information about why the exception occurred.
	 */

	public MetaDataException (Exception exception) {

		// The exception's message is kept, but the exception itself is not chained as the cause,
		// so its stack trace is lost; a null exception gives an empty message.
		super(exception != null ? exception.getMessage() : new String());
	}
}
