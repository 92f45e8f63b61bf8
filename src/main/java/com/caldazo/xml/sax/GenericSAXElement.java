package com.caldazo.xml.sax;

import com.caldazo.xml.common.ParsingException;

import org.xml.sax.Attributes;

/**
 *	The handler of one XML element, matched by its tag name.
 *	<p>
 *	The broker calls handleStart when the start tag is read and handleEnd
 *	with the text of the element when the end tag is read. Both do nothing
 *	here; a subclass overrides the ones it needs.
 *
 *	@see		com.caldazo.xml.sax.GenericSAXBroker
 */

public class GenericSAXElement
{


	/**
	 * Matched against the qualified name, or against the local name when there is none. A prefixed
	 * tag such as "a:item" must be registered with its prefix.
	 */
	private String	name		= null;




	/**
	 *	Creates a new GenericSAXElement.
	 *
	 *	@param name the tag name of the element handled.
	 */

	public GenericSAXElement( String name )
	{
		// A null name is accepted here but refused by GenericSAXElements.add.
		this.name = name;

	}




	/**
	 *	Returns the tag name of the element handled. It is kept private to the
	 *	package so that it hides no member of a subclass's enclosing class.
	 *
	 *	@return the tag name.
	 */

	String getTagName()
	{
		return name;

	}




	/**
	 *	Handles the start tag of the element.
	 *
	 *	@param broker the broker that dispatches the parsing events.
	 *	@param attributes the attributes of the start tag.
	 *
	 *	@exception ParsingException if the element is not valid.
	 */

	public void handleStart( GenericSAXBroker broker, Attributes attributes ) throws ParsingException
	{

	}




	/**
	 *	Handles the end tag of the element.
	 *
	 *	@param broker the broker that dispatches the parsing events.
	 *	@param value the text of the element, or null if it has none.
	 *
	 *	@exception ParsingException if the element is not valid.
	 */

	public void handleEnd( GenericSAXBroker broker, String value ) throws ParsingException
	{

	}




}
