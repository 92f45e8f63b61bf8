/*
 * Unchecked exception raised when a needed system property is unset, empty, or blocked by a
 * SecurityException.
 */
package com.caldazo.log;

public class LogParamNotFoundException
	extends RuntimeException
{
	private static final long serialVersionUID = 4554013856130996460L;

	public LogParamNotFoundException()
	{
		super();
	}

	public LogParamNotFoundException(String reason)
	{
		super(reason);
	}
}
