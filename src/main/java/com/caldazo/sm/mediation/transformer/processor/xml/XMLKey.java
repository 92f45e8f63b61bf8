/*
 * Maps a key element to the broker. startKey receives the opening tag's name attribute, and endKey
 * runs when the element closes, ignoring its text.
 */
package com.caldazo.sm.mediation.transformer.processor.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLKey extends GenericSAXElement {

	static final String TOKEN = "key";
	
	/**
	 * Despite the constant's name, the attribute read is name, not value; if it is missing,
	 * startKey gets null.
	 */
	static final String VALUE = "name";
	
	public XMLKey(){
		super(TOKEN);
	}
	
	public void handleStart(GenericSAXBroker genBroker, Attributes attr) throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
		broker.startKey(attr.getValue(VALUE));
	}

	public void handleEnd(GenericSAXBroker genBroker, String data) throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
		broker.endKey();
	}

}
