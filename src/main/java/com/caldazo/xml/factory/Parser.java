package com.caldazo.xml.factory;

import com.caldazo.xml.common.ParsingException;

import java.io.InputStream;

/**
 *	An XML parser, as created by a parser factory.
 *
 *	@see		com.caldazo.xml.factory.ParserFactorySAX
 */

public interface Parser
{




	/**
	 *	Parses an XML file.
	 *
	 *	@param filename the path of the file.
	 *
	 *	@exception ParsingException if the file cannot be read or is not valid.
	 */

	void parse( String filename ) throws ParsingException;




	/**
	 *	Parses an XML document from a stream.
	 *
	 *	@param stream the stream of the document.
	 *
	 *	@exception ParsingException if the stream cannot be read or the
	 *	document is not valid.
	 */

	void parse( InputStream stream ) throws ParsingException;




}
