/*
 * Maps a DefaultInputColumn element onto broker calls. On open, its value attribute goes to
 * startDefColumn. On close, endDefColumn is called and the element's text is ignored.
 */
package com.caldazo.sm.mediation.transformer.processor.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLDefColumn extends GenericSAXElement {

	static final String TOKEN = "DefaultInputColumn";
	static final String VALUE = "value";
	
	public XMLDefColumn() {		
		super(TOKEN);
	}

	public void handleStart(GenericSAXBroker genBroker, Attributes attr) throws ParsingException {
		// The broker given here must be a DataProcessorXMLBroker, or this cast throws
		// ClassCastException.
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
		broker.startDefColumn(attr.getValue(VALUE));
	}

	public void handleEnd(GenericSAXBroker genBroker, String data) throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
		broker.endDefColumn();
	}
}
