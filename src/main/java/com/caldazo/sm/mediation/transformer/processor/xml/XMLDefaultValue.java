/*
 * Turns a DefaultValue element into a start/end pair of broker calls. On open, its value and key
 * attributes go to startDefValue. On close, endDefValue is called and any text content is ignored.
 */
package com.caldazo.sm.mediation.transformer.processor.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLDefaultValue extends GenericSAXElement {
	
	static final String TOKEN = "DefaultValue";
	static final String VALUE = "value";
	static final String KEY = "key";
	
	public XMLDefaultValue() {		
		super(TOKEN);
	}

	public void handleStart(GenericSAXBroker genBroker, Attributes attr) throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;		
		// Arguments go value first, then key, and SAX gives null for any attribute that is absent.
		broker.startDefValue(attr.getValue(VALUE), attr.getValue(KEY));
	}

	public void handleEnd(GenericSAXBroker genBroker, String data) throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
		broker.endDefValue();
	}

	
}
