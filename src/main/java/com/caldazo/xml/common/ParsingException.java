package com.caldazo.xml.common;

/**
 *	The exception thrown when an XML document cannot be read, or when one of
 *	its elements holds a value that the reader does not accept.
 */

public class ParsingException extends Exception
{




	/**
	 *	Creates a new ParsingException with no detail message.
	 */

	public ParsingException()
	{
		super();

	}




	/**
	 *	Creates a new ParsingException.
	 *
	 *	@param message the detail message.
	 */

	public ParsingException( String message )
	{
		super( message );

	}




	/**
	 *	Creates a new ParsingException from the exception that caused it.
	 *
	 *	@param cause the cause of the parsing error.
	 */

	public ParsingException( Throwable cause )
	{
		// With a cause, the message becomes cause.toString(). ParserFactorySAX passes the target
		// exception of a failed constructor here.
		super( cause );

	}




}
