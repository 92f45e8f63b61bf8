package com.caldazo.xml.sax;

import com.caldazo.xml.common.ParsingException;

import java.util.HashMap;
import java.util.Map;

/**
 *	The set of element handlers of a broker, indexed by tag name.
 *
 *	@see		com.caldazo.xml.sax.GenericSAXElement
 */

public class GenericSAXElements
{


	/**
	 * Raw map from tag name to handler. get casts each value, so anything else put in by a
	 * subclass fails there with ClassCastException.
	 */
	protected Map	elements		= new HashMap();




	/**
	 *	Creates a new, empty GenericSAXElements.
	 */

	public GenericSAXElements()
	{

	}




	/**
	 *	Adds an element handler.
	 *
	 *	@param element the element handler.
	 *
	 *	@exception ParsingException if the element or its name is null, or if
	 *	a handler is already registered under the same name.
	 */

	public void add( GenericSAXElement element ) throws ParsingException
	{
		if ( element == null || element.getTagName() == null ) {
			throw new ParsingException( "The element or its name is null." );
		}
		// Checked before put, so registering a tag twice fails instead of silently replacing the
		// earlier handler.
		if ( elements.containsKey( element.getTagName() ) ) {
			throw new ParsingException( "Duplicate element: " + element.getTagName() );
		}

		elements.put( element.getTagName(), element );

	}




	/**
	 *	Returns the element handler of a tag name.
	 *
	 *	@param name the tag name.
	 *
	 *	@return the element handler, or null if none is registered.
	 */

	public GenericSAXElement get( String name )
	{
		// Gives null for an unregistered or null name, and the broker then skips the tag.
		return (GenericSAXElement) elements.get( name );

	}




}
