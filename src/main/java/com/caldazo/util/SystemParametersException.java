package com.caldazo.util;

/**
 * Raised when a system property can't be read or has a bad value.
 */
public class SystemParametersException
	extends Exception
{
	private static final long serialVersionUID = 2837651734101930458L;

	/**
	 * @param reason Reason for the exception.
	 */
	public SystemParametersException(String reason)
	{
		super(reason == null ? "" : reason);
	}

	/**
	 * @param e Exception which caused the problem.
	 */
	public SystemParametersException(Exception e)
	{
		// Only the message of e is kept, not e as the cause. A null e gives an empty message.
		super(e == null ? "" : e.getMessage());
	}
}
