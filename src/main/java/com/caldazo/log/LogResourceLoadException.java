/*
 * Unchecked exception carrying an optional reason string; being a RuntimeException, it needs no
 * declaration.
 */
package com.caldazo.log;

public class LogResourceLoadException
	extends RuntimeException
{
	private static final long serialVersionUID = -403239001641271972L;

	public LogResourceLoadException()
	{
		super();
	}

	public LogResourceLoadException(String reason)
	{
		super(reason);
	}
}
