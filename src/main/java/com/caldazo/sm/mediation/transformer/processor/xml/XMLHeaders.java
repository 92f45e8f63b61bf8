/*
 * Reacts to the opening of a headers element by calling the broker's startHeaders, which takes no
 * attributes. This class defines no end handler, so closing the element is left to
 * GenericSAXElement.
 */
package com.caldazo.sm.mediation.transformer.processor.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLHeaders extends GenericSAXElement {

	static final String TOKEN = "headers";
		
	public XMLHeaders() {		
		super(TOKEN);
	}

	public void handleStart(GenericSAXBroker genBroker, Attributes attr) throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
		broker.startHeaders();
	}
}
