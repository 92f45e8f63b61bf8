/*
 * Handles the fieldconstraint element: its text becomes the constraint of the field currently
 * being built, so it belongs inside a field element.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLFieldConstraint extends GenericSAXElement {

	
	private static final String ELEMENT = "fieldconstraint";
	
	public XMLFieldConstraint(){
		super(ELEMENT);
	}
	
/**
 * <ELEMENT>#PCDATA</#ELEMENT>
 */
	public void handleEnd(GenericSAXBroker handler,String value) throws ParsingException {
		RelationXMLBroker handle = (RelationXMLBroker)handler;
		MapXMLField mf = handle.getMapXMLField();
		// The text is passed on as read, with no parsing or checks here.
		mf.setFieldConstraint(value);
	}
	
	
	
	
	
}
