package com.caldazo.xml.sax.util;

import com.caldazo.util.ResourceStreamLoader;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 *	Reads an XML document named as a file ("file:" followed by its path) or
 *	as a class path resource (any other name) and hands it to a broker.
 *
 *	@see		com.caldazo.xml.sax.GenericSAXBroker
 */

public class XMLReader
{


	public static final String	FILE_PREFIX		= "file:";




	private XMLReader()
	{

	}




	/**
	 *	Opens a file or a class path resource of the standard class loader.
	 *
	 *	@param name "file:" followed by a file path, or a resource name.
	 *
	 *	@return the stream of the file or resource; the caller closes it.
	 *
	 *	@exception FileNotFoundException if the file or resource is not found.
	 */

	public static InputStream open( String name ) throws FileNotFoundException
	{
		return open( name, null );

	}




	/**
	 *	Opens a file or a class path resource.
	 *
	 *	@param name "file:" followed by a file path, or a resource name.
	 *	@param loader the class loader of the resources, or null for the
	 *	standard one.
	 *
	 *	@return the stream of the file or resource; the caller closes it.
	 *
	 *	@exception FileNotFoundException if the file or resource is not found.
	 */

	public static InputStream open( String name, ClassLoader loader ) throws FileNotFoundException
	{
		if ( name == null ) {
			throw new FileNotFoundException( "The name of the XML document is null." );
		}

		// Only the exact lowercase prefix selects a file. The rest is a plain path, not a URL:
		// "file:data/a.xml" opens "data/a.xml".
		if ( name.startsWith( FILE_PREFIX ) ) {
			return new FileInputStream( name.substring( FILE_PREFIX.length() ) );
		}

		// Any other name is a resource name. A missing resource comes back as null and is reported
		// as FileNotFoundException.
		InputStream stream = new ResourceStreamLoader( loader ).getResourceAsStream( name );
		if ( stream == null ) {
			throw new FileNotFoundException( "Resource " + name + " not found" );
		}

		return stream;

	}




	/**
	 *	Parses a file or a class path resource with a broker.
	 *
	 *	@param name "file:" followed by a file path, or a resource name.
	 *	@param broker the broker that handles the elements.
	 *
	 *	@exception FileNotFoundException if the file or resource is not found.
	 *	@exception ParsingException if the document is not valid.
	 */

	public static void parse( String name, GenericSAXBroker broker ) throws FileNotFoundException, ParsingException
	{
		parse( name, broker, null );

	}




	/**
	 *	Parses a file or a class path resource with a broker.
	 *
	 *	@param name "file:" followed by a file path, or a resource name.
	 *	@param broker the broker that handles the elements.
	 *	@param loader the class loader of the resources, or null for the
	 *	standard one.
	 *
	 *	@exception FileNotFoundException if the file or resource is not found.
	 *	@exception ParsingException if the document is not valid.
	 */

	public static void parse( String name, GenericSAXBroker broker, ClassLoader loader ) throws FileNotFoundException, ParsingException
	{
		// A fresh parser is made for each call, so only the broker carries state between
		// documents.
		GenericSAXParser parser = new GenericSAXParser();
		// The broker is set before the document is opened, so a null broker fails with
		// ParsingException and no stream is left open.
		parser.getGenericSAXHandler().setGenericSAXBroker( broker );

		// open throws before the try, so a document that is not found leaves nothing to close.
		InputStream stream = open( name, loader );
		try {
			parser.parse( stream );
		}
		finally {
			try {
				// The stream opened here is closed here, because
				// GenericSAXParser.parse(InputStream) leaves it open.
				stream.close();
			}
			catch ( IOException exception ) {
				// Nothing more is read from the stream.
			}
		}

	}




}
