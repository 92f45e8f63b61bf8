package com.caldazo.jdbc.type.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/*
 * The SAX Element for the <typeschema> node. Recognises the attribute "namespace"
 * and its value. It creates an empty TypeSchema instance and asks the TypeSchemaBroker
 * instance to add it to the dictionary.
 */
public class XMLTypeSchema extends GenericSAXElement
{
	public static final String TYPESCHEMA = "typeschema";
	public static final String NAMESPACE = "namespace";
	
	/*
	 * The constructor that calls the super class.
	 */
	public XMLTypeSchema()
	{
		super(TYPESCHEMA);
	}
		
	/*
	 * Creates a TypeSchema with the namespace attribute using the TypeXMLBroker instance.
	 */	
	public void handleStart(GenericSAXBroker handler, Attributes attributes)
		throws ParsingException
	{
		// Only a missing attribute list is rejected; with other attributes but no namespace,
		// getValue returns null and that null is passed on.
		if(attributes.getLength() == 0)
		{
			throw new ParsingException("The namespace attribute is expected.");
		}
		
		String namespace = attributes.getValue(NAMESPACE);
	
		((TypeXMLBroker)handler).loadTypeSchema(namespace);
	}
}
