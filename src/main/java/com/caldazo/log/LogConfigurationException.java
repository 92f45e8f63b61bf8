/*
 * Unchecked exception holding an optional reason text; callers need not declare or catch it.
 */
package com.caldazo.log;

public class LogConfigurationException
	extends RuntimeException
{
	private static final long serialVersionUID = 7376993761960218067L;

	public LogConfigurationException()
	{
		super();
	}

	public LogConfigurationException(String reason)
	{
		super(reason);
	}
}
