package com.caldazo.xml.factory;

import com.caldazo.xml.common.ParsingException;

/**
 *	Creates SAX parsers by class name.
 *
 *	@see		com.caldazo.xml.sax.GenericSAXParser
 */

public class ParserFactorySAX
{




	/**
	 *	Creates a new ParserFactorySAX.
	 */

	public ParserFactorySAX()
	{

	}




	/**
	 *	Creates a parser from its class name. The class needs a public
	 *	constructor with no argument.
	 *
	 *	@param classname the fully qualified class name of the parser.
	 *
	 *	@return the new parser.
	 *
	 *	@exception ParsingException if the class cannot be loaded or created,
	 *	or is no parser.
	 */

	public Parser createXMLParser( String classname ) throws ParsingException
	{
		if ( classname == null ) {
			throw new ParsingException( "The parser class name is null." );
		}

		Object parser = null;
		try {
			Class type = Class.forName( classname );
			parser = type.getDeclaredConstructor().newInstance();
		}
		catch ( java.lang.reflect.InvocationTargetException exception ) {
			// A constructor that throws is reported with its own exception, not the reflection
			// wrapper.
			throw new ParsingException( exception.getTargetException() );
		}
		catch ( Exception exception ) {
			throw new ParsingException( exception );
		}

		// The instance is created before its type is checked, so the constructor of a class that
		// is no Parser still runs.
		if ( !( parser instanceof Parser ) ) {
			throw new ParsingException( "The class " + classname + " is not a parser." );
		}

		return (Parser) parser;

	}




}
