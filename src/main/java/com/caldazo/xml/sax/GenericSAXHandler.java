package com.caldazo.xml.sax;

import com.caldazo.xml.common.ParsingException;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *	The SAX content handler of a GenericSAXParser. It collects the text of
 *	each element and passes the start and end tags on to its broker.
 *	A ParsingException raised by an element handler is carried through the
 *	SAX parser inside a SAXException.
 *
 *	@see		com.caldazo.xml.sax.GenericSAXBroker
 */

public class GenericSAXHandler extends DefaultHandler
{


	protected GenericSAXBroker	broker		= null;
	/**
	 * One StringBuffer per open element, innermost last. startElement pushes a buffer and
	 * endElement pops it.
	 */
	protected LinkedList		texts		= new LinkedList();




	/**
	 *	Creates a new GenericSAXHandler with a broker that handles no element.
	 */

	public GenericSAXHandler()
	{
		broker = new GenericSAXBroker();

	}




	/**
	 *	Returns the broker of this handler.
	 *
	 *	@return the broker.
	 */

	public GenericSAXBroker getGenericSAXBroker()
	{
		return broker;

	}




	/**
	 *	Sets the broker of this handler.
	 *
	 *	@param broker the broker.
	 *
	 *	@exception ParsingException if the broker is null.
	 */

	public void setGenericSAXBroker( GenericSAXBroker broker ) throws ParsingException
	{
		if ( broker == null ) {
			throw new ParsingException( "The SAX broker is null." );
		}

		this.broker = broker;

	}




	public void startDocument()
	{
		// Cleared so that a handler reused after a failed parse starts with no leftover buffers.
		texts.clear();

	}




	public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException
	{
		// Each open element collects its own text; the text of a parent is not
		// mixed with the text of its children.
		texts.addLast( new StringBuffer() );
		try {
			broker.handleStart( getTagName( localName, qName ), attributes );
		}
		catch ( ParsingException exception ) {
			// SAX callbacks may only throw SAXException. GenericSAXParser unwraps the
			// ParsingException again.
			throw new SAXException( exception );
		}

	}




	public void characters( char[] ch, int start, int length )
	{
		// Text outside any open element is dropped.
		if ( !texts.isEmpty() ) {
			((StringBuffer) texts.getLast()).append( ch, start, length );
		}

	}




	public void endElement( String uri, String localName, String qName ) throws SAXException
	{
		// SAX pairs every end tag with a start tag, so the buffer of this element is on top.
		StringBuffer text = (StringBuffer) texts.removeLast();
		// Whitespace is kept as it is: "<a> </a>" gives " ". Only an element with no characters
		// gives null.
		String value = ( text.length() == 0 ) ? null : text.toString();
		try {
			broker.handleEnd( getTagName( localName, qName ), value );
		}
		catch ( ParsingException exception ) {
			throw new SAXException( exception );
		}

	}




	/**
	 *	Returns the tag name of an element: its qualified name, or its local
	 *	name when the parser gives no qualified name.
	 */

	protected String getTagName( String localName, String qName )
	{
		// A parser that is not namespace aware, as the default factory makes, may give an empty
		// local name. The qualified name is therefore preferred.
		if ( qName == null || qName.length() == 0 ) {
			return localName;
		}

		return qName;

	}




}
