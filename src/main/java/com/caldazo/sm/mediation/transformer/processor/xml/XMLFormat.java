/*
 * Forwards a Format element to the broker. On open, the class, iformat and oformat attributes are
 * read and passed to startFormat in that order. On close, endFormat is called and the element's
 * text is discarded.
 */
package com.caldazo.sm.mediation.transformer.processor.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLFormat extends GenericSAXElement {

	static final String TOKEN = "Format";
	static final String CLASSNAME = "class";
	static final String IFORMAT = "iformat";
	static final String OFORMAT = "oformat";
		
	public XMLFormat() {		
		super(TOKEN);
	}

	public void handleStart(GenericSAXBroker genBroker, Attributes attr) throws ParsingException {
		// A missing attribute reaches startFormat as null, and a broker that is not a
		// DataProcessorXMLBroker fails this cast with ClassCastException.
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
		broker.startFormat(attr.getValue(CLASSNAME), attr.getValue(IFORMAT), attr.getValue(OFORMAT));
	}

	public void handleEnd(GenericSAXBroker genBroker, String data) throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker)genBroker;
		broker.endFormat();
	}
}
