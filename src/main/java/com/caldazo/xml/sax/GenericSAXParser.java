package com.caldazo.xml.sax;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.factory.Parser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *	The SAX parser that reads an XML document and hands its elements to the
 *	broker of its handler. A subclass sets its own broker in its constructor
 *	through super.handler.
 *
 *	@see		com.caldazo.xml.sax.GenericSAXHandler
 *	@see		com.caldazo.xml.sax.GenericSAXBroker
 */

public class GenericSAXParser implements Parser
{


	/**
	 * The same handler and broker serve every parse of this parser, so broker state carries over
	 * between documents.
	 */
	protected GenericSAXHandler	handler		= null;




	/**
	 *	Creates a new GenericSAXParser.
	 */

	public GenericSAXParser()
	{
		handler = new GenericSAXHandler();

	}




	/**
	 *	Returns the SAX handler of this parser.
	 *
	 *	@return the SAX handler.
	 */

	public GenericSAXHandler getGenericSAXHandler()
	{
		return handler;

	}




	/**
	 *	Parses an XML file.
	 *
	 *	@param filename the path of the file.
	 *
	 *	@exception ParsingException if the file cannot be read or is not valid.
	 */

	public void parse( String filename ) throws ParsingException
	{
		if ( filename == null ) {
			throw new ParsingException( "The file name is null." );
		}

		InputStream stream = null;
		try {
			// A missing file becomes a ParsingException here, unlike XMLReader.open, which keeps
			// FileNotFoundException.
			stream = new FileInputStream( filename );
		}
		catch ( IOException exception ) {
			throw new ParsingException( exception );
		}

		try {
			InputSource source = new InputSource( stream );
			// The system id lets the parser resolve relative references, such as a DTD next to the
			// file.
			source.setSystemId( new java.io.File( filename ).toURI().toString() );
			parse( source );
		}
		finally {
			try {
				// Closes the file opened above even when parsing fails. The stream overload leaves
				// closing to its caller.
				stream.close();
			}
			catch ( IOException exception ) {
				// Nothing more is read from the file.
			}
		}

	}




	/**
	 *	Parses an XML document from a stream. The stream is not closed.
	 *
	 *	@param stream the stream of the document.
	 *
	 *	@exception ParsingException if the stream cannot be read or the
	 *	document is not valid.
	 */

	public void parse( InputStream stream ) throws ParsingException
	{
		if ( stream == null ) {
			throw new ParsingException( "The input stream is null." );
		}

		parse( new InputSource( stream ) );

	}




	/**
	 *	Parses an XML document.
	 */

	protected void parse( InputSource source ) throws ParsingException
	{
		try {
			// A new factory and parser are made for each call, with default settings: not
			// namespace aware and not validating.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse( source, handler );
		}
		catch ( SAXException exception ) {
			// A ParsingException raised by an element handler is given back as it was.
			if ( exception.getException() instanceof ParsingException ) {
				// Gives back the element handler's own exception, so callers see its message
				// rather than a SAX wrapper.
				throw (ParsingException) exception.getException();
			}
			// Any other SAX error, such as a malformed document, is wrapped.
			throw new ParsingException( exception );
		}
		catch ( ParserConfigurationException exception ) {
			throw new ParsingException( exception );
		}
		catch ( IOException exception ) {
			throw new ParsingException( exception );
		}

	}




}
