package com.caldazo.xml.sax;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;

import org.xml.sax.Attributes;

/**
 *	The broker between the SAX parser and the element handlers. It holds
 *	the handlers indexed by tag name and hands each start and end tag to
 *	the handler of that tag, passing itself so that the handler can fill it.
 *	Tags with no handler are skipped.
 *	<p>
 *	A subclass registers its handlers in its constructor and keeps the
 *	state that they build.
 *
 *	@see		com.caldazo.xml.sax.GenericSAXElement
 *	@see		com.caldazo.xml.sax.GenericSAXParser
 */

public class GenericSAXBroker
{


	protected GenericSAXElements	elements		= null;
	protected CTLogger				category		= null;




	/**
	 *	Creates a new GenericSAXBroker with no element handler.
	 */

	public GenericSAXBroker()
	{
		elements = new GenericSAXElements();
		// getClass() names the logger after the subclass being built, not after GenericSAXBroker.
		category = LoggingManager.getLogger( getClass() );

	}




	/**
	 *	Registers an element handler.
	 *
	 *	@param element the element handler.
	 *
	 *	@exception ParsingException if the element is null or its tag is
	 *	already handled.
	 */

	public void addGenericSAXElement( GenericSAXElement element ) throws ParsingException
	{
		// A second handler for the same tag raises ParsingException instead of replacing the
		// first.
		elements.add( element );

	}




	/**
	 *	Returns the element handlers of this broker.
	 *
	 *	@return the element handlers.
	 */

	public GenericSAXElements getGenericSAXElements()
	{
		return elements;

	}




	/**
	 *	Replaces the element handlers of this broker, so that a set of
	 *	handlers can be shared by several brokers.
	 *
	 *	@param elements the element handlers.
	 *
	 *	@exception ParsingException if the element handlers are null.
	 */

	public void setGenericSAXElements( GenericSAXElements elements ) throws ParsingException
	{
		if ( elements == null ) {
			throw new ParsingException( "The element handlers are null." );
		}

		// The set is shared, not copied. A handler added through one broker is added for every
		// broker that uses the same set.
		this.elements = elements;

	}




	/**
	 *	Hands a start tag to its handler.
	 *
	 *	@param name the tag name.
	 *	@param attributes the attributes of the tag.
	 *
	 *	@exception ParsingException if the handler rejects the element.
	 */

	void handleStart( String name, Attributes attributes ) throws ParsingException
	{
		// Package-private, so only the SAX handler of this package dispatches tags. An
		// unregistered tag is skipped, so unknown elements do not fail the parse.
		GenericSAXElement element = elements.get( name );
		if ( element != null ) {
			// The broker passes itself, so the handler fills the broker subclass that holds the
			// parsing state.
			element.handleStart( this, attributes );
		}

	}




	/**
	 *	Hands an end tag to its handler.
	 *
	 *	@param name the tag name.
	 *	@param value the text of the element, or null if it has none.
	 *
	 *	@exception ParsingException if the handler rejects the element.
	 */

	void handleEnd( String name, String value ) throws ParsingException
	{
		GenericSAXElement element = elements.get( name );
		if ( element != null ) {
			// value is null only when the element had no characters at all.
			element.handleEnd( this, value );
		}

	}




}
