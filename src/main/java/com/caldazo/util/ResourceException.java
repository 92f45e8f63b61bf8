package com.caldazo.util;

/**
 * This class represents a problem during the loading
 * of a resource such as Properties or a resource bundle.
 *
 */
public class ResourceException
	extends Exception
{
	private static final long serialVersionUID = -4270917864154203789L;

	/**
	 * Basic constructor.
	 */
	public ResourceException()
	{
		super();
	}

	/**
	 * Constructor using reason explicitly.
	 *
	 * @param reason Reason for the exception.
	 */
	public ResourceException(String reason)
	{
		// A null reason becomes an empty message.
		super(reason == null ? "" : reason);
	}

	/**
	 * Constructor that works like a rethrow on an Exception.
	 *
	 * @param e Exception which caused the problem such
	 * 		as a problem with an IO stream.
	 */
	public ResourceException(Exception e)
	{
		// Only the message is kept, not the cause; a null e gives an empty message.
		super(e == null ? "" : e.getMessage());
	}
}
