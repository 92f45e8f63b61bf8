package com.caldazo.sm.historical.drilldown.om.exception;

import com.caldazo.jdbc.connection.ConnectionException;

/**
 *         Exception thrown when a database connection cannot be set up
 *         or obtained.
 */
public class DatabaseConnectionException extends ConnectionException
{
	/**
	 * Constructs an Exception with no specific detail message.
	 */
	public DatabaseConnectionException()
	{
		super();
	}
	/**
	 * Constructs an Exception with the specified detail message. A detail
	 * message is a String that describes this particular exception.
	 * 
	 * @param explanation
	 *            a String of our specific detail message.
	 */
	public DatabaseConnectionException(String explanation)
	{
		// A null explanation is passed on as an empty string.
		super((explanation == null) ? "" : explanation);
	}	/**
	 * Constructs an Exception with the detail message of the given exception.
	 * 
	 * @param e the exception whose message is used.
	 */
	public DatabaseConnectionException(Exception e)
	{
		// Only the message of e is passed on, and e is not set as the cause. e.getMessage() may
		// itself be null.
		super((e == null) ? "" : e.getMessage());
	}
}
