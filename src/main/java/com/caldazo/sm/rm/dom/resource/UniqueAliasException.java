package com.caldazo.sm.rm.dom.resource;

import com.caldazo.om.exceptions.LocalizableOMException;

/**
 * Unique Alias Exception.
 * 
 * This exception is thrown when is detected that already exists a resource with the same resource alias
 */
public class UniqueAliasException extends LocalizableOMException
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 9048262606961897823L;

	/**
	 * Instantiates a new unique alias exception.
	 * 
	 * @param messageID the message id
	 * @param moClassName the mo class name
	 * @param messageParm the message parm
	 */
	public UniqueAliasException(int messageID, String moClassName, Object[] messageParm)
	{
		// Message id, class name and parameters are handed to the localizable base exception,
		// which builds the text.
		super(messageID, moClassName, messageParm);
	}

	/**
	 * Instantiates a new unique alias exception.
	 * 
	 * @param messageID the message id
	 * @param moClassName the mo class name
	 * @param messageParm the message parm
	 * @param paramThrowable the param throwable
	 */
	public UniqueAliasException(int messageID, String moClassName, Object[] messageParm, Throwable paramThrowable)
	{
		// Same as above, but keeps the underlying cause for chaining.
		super(messageID, moClassName, messageParm, paramThrowable);
	}

}
