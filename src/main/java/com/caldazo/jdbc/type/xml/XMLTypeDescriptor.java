package com.caldazo.jdbc.type.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/*
 * The SAX Element for the <typedescriptor> node. This handler obtains
 * the TypeDescriptor instance associated with the text inside the element
 * handling it to the TypeXMLBroker.
 */
public class XMLTypeDescriptor extends GenericSAXElement
{
	public static final String TYPEDESCRIPTOR = "typedescriptor";
	
	/*
	 * The constructor that calls the super class.	
	 */
	public XMLTypeDescriptor()
	{
		super(TYPEDESCRIPTOR);
	}
	
	/*
	 * Creates a TypeDescriptor with the text inside the element using the TypeXMLBroker instance.
	 */
	public void handleEnd(GenericSAXBroker handler, String text) throws ParsingException
	{
		((TypeXMLBroker)handler).loadTypeDescriptor(text);
	}
}
