/*
 * Unchecked exception with an optional reason message, so throwing methods need no throws clause.
 */
package com.caldazo.log;

public class LogLayoutCreateException
	extends RuntimeException
{
	private static final long serialVersionUID = 38017378197551219L;

	public LogLayoutCreateException()
	{
		super();
	}

	public LogLayoutCreateException(String reason)
	{
		super(reason);
	}
}
