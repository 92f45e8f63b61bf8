/*
 * Handles the fieldkey element. The degree attribute is read at the start tag. At the end tag, the
 * element text, a key mnemonic, is resolved with those degrees into a key that is added to the
 * current field.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLFieldKey  extends GenericSAXElement {


	private static final String ELEMENT = "fieldkey";
	
	public static final String DEGREE = "degree";
	
	
	/**
	 * Set per element: a fieldkey with no attributes clears the degrees.
	 */
	private String degrees = null;

	public XMLFieldKey(){
		super(ELEMENT);
	}

/**
 * <ELEMENT DEGREE="#PCDATA">#PCDATA</ELEMENT>
 */
	public void handleStart(GenericSAXBroker handler, Attributes attribs) throws ParsingException {
		degrees = attribs.getValue(DEGREE);
	}
	
	public void handleEnd(GenericSAXBroker handler,String value) throws ParsingException {
		RelationXMLBroker handle = (RelationXMLBroker)handler;
		// The value is the element text, passed as the mnemonic that the key factory instantiates.
		handle.setFieldKey(value,degrees);
	}
	
}
