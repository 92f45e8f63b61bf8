/*
 * Forwards a header element to the broker. The opening tag's name, description and trigger
 * attributes go to startHeader, and the closing tag calls endHeader without using the element's
 * text.
 */
package com.caldazo.sm.mediation.transformer.processor.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLHeader extends GenericSAXElement {

	static final String TOKEN = "header";
	/**
	 * The constant is called VALUE but reads the attribute named name, which startHeader receives
	 * as its first argument.
	 */
	static final String VALUE = "name";
	static final String DESCRIPT = "description";
	static final String TRIGGER = "trigger";
		
	public XMLHeader() {		
		super(TOKEN);
	}

	public void handleStart(GenericSAXBroker genBroker, Attributes attr) throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
		broker.startHeader(attr.getValue(VALUE), attr.getValue(DESCRIPT), attr.getValue(TRIGGER));
	}

	public void handleEnd(GenericSAXBroker genBroker, String data) throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
		broker.endHeader();
	}
}
