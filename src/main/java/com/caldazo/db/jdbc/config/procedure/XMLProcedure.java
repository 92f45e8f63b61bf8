/*
 * Handles the procedure element. The start tag opens a new template from its name and signature
 * attributes. The end tag adds that template to the schema, after the nested parameter elements
 * have filled it.
 */
package com.caldazo.db.jdbc.config.procedure;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLProcedure extends GenericSAXElement {

	private static final String ELEMENT = "procedure";

	private static final String NAME = "name";
	private static final String SIGNATURE = "signature";

    public XMLProcedure(){
    	super(ELEMENT);
    }

    
	public void handleStart(GenericSAXBroker handler, Attributes attribs) throws ParsingException {

		int attribut = attribs.getLength();
		// Exactly two attributes are required, and any other count fails parsing.
		if(attribut != 2)
			throw new ParsingException();

		String name = attribs.getValue(NAME);
		String signature = attribs.getValue(SIGNATURE);
		
		ProcedureXMLBroker handle = (ProcedureXMLBroker)handler;
		handle.initProcedure(name, signature);
	}
	
	public void handleEnd(GenericSAXBroker handler,String value) throws ParsingException {
		ProcedureXMLBroker handle = (ProcedureXMLBroker)handler;
		handle.addProcedureToSchema();
	} 
	

}
