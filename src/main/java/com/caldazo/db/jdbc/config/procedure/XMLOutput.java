/*
 * Handles the output element: its name and type attributes become an output parameter on the
 * procedure the broker is currently building.
 */
package com.caldazo.db.jdbc.config.procedure;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLOutput extends GenericSAXElement {
	private static final String ELEMENT = "output";

    public XMLOutput(){
    	super(ELEMENT);
    }

    
	public void handleStart(GenericSAXBroker handler, Attributes attribs) throws ParsingException {

		int attribut = attribs.getLength();
		// Exactly two attributes are required, and any other count, including zero, fails parsing.
		if(attribut != 2)
			throw new ParsingException();

		String name = attribs.getValue(ParameterConstants.PARAM_NAME);
		String type = attribs.getValue(ParameterConstants.PARAM_TYPE);
		
		ProcedureXMLBroker handle = (ProcedureXMLBroker)handler;
		handle.addOutputParameter(name,type);
	}
	
	

}
