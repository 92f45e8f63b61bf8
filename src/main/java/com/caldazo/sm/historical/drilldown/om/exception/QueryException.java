package com.caldazo.sm.historical.drilldown.om.exception;

/**
 * Exception thrown when a query cannot be executed.
 */
public class QueryException extends Exception
{
	/**
	 * Constructs an Exception with no specific detail message.
	 */
	public QueryException()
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
	public QueryException(String explanation)
	{
		// A null explanation becomes an empty message.
		super((explanation == null) ? "" : explanation);
	}	/**
	 * Constructs an Exception with the detail message of the given exception.
	 * 
	 * @param e the exception whose message is used.
	 */
	public QueryException(Exception e)
	{
		// Only the message of e is kept, and e is not chained as the cause. e.getMessage() may
		// itself be null.
		super((e == null) ? "" : e.getMessage());
	}
}
