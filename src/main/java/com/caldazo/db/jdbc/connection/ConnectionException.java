package com.caldazo.db.jdbc.connection;

/**
 * <h3>Description</h3> This exception is the generic one. Each time a trouble
 * is encountered on connection this exception is raised. To use it , the user
 * can create it using a String to describe the exception.
 */
public class ConnectionException extends Exception {
	/**
	 * Constructor
	 * @param _reason the message description of exception
	 */
	public ConnectionException(String _reason) {
		// A null reason becomes an empty message so getMessage() never returns null here.
		super((_reason == null) ? "" : _reason);
	}

	/**
	 * Constructor
	 * 
	 * @param _exception the exception
	 */
	public ConnectionException(Exception _exception) {
		// The wrapped exception's message is copied but it is not kept as the cause; a null
		// exception gives an empty message.
		super((_exception == null) ? "" : _exception.getMessage());
	}

	/**
	 * Constructor
	 */
	public ConnectionException() {
		super();
	}
}
