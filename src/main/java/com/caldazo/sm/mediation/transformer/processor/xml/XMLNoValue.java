/*
 * Handles NoValue in two forms. With a value attribute, that string goes straight to startNoValue.
 * Without one, the on flag lets nested Value elements (built by getXMLValue) pass their text to
 * startNoValue and endNoValue. Closing NoValue always calls endNoValue and clears the flag.
 */
package com.caldazo.sm.mediation.transformer.processor.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLNoValue extends GenericSAXElement {

	static final String TOKEN = "NoValue";
	static final String VALUE = "value";
	
	/**
	 * This flag is shared with the inner Value handlers, and it is true only between a NoValue
	 * start that has no value attribute and that element's end.
	 */
	boolean on = false;
	
	public XMLNoValue() {		
		super(TOKEN);
	}

	public void handleStart(GenericSAXBroker genBroker, Attributes attr) throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
		String param = attr.getValue(VALUE);
		if(param != null) 
			broker.startNoValue(param);
		else
			on = true;
	}

	public void handleEnd(GenericSAXBroker genBroker, String data) throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;				
		broker.endNoValue();
		on = false;
	}
	
	public XMLValue getXMLValue() {		
		return new XMLValue();	
	}

	private class XMLValue extends GenericSAXElement {
		
		static final String TOKEN = "Value";
			
		public XMLValue() {		
			super(TOKEN);
		}
	
		public void handleStart(GenericSAXBroker genBroker, Attributes attr) throws ParsingException {
			// Value elements are only allowed inside a NoValue without a value attribute
			if (!on) throw new ParsingException("Xml format invalid");
		}

		public void handleEnd(GenericSAXBroker genBroker, String data) throws ParsingException {
			DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
			// Each Value makes its own start/end pair, so two Value children give two pairs plus
			// one more endNoValue from the enclosing NoValue.
			broker.startNoValue(data);
			broker.endNoValue();
		}
	}	
}
