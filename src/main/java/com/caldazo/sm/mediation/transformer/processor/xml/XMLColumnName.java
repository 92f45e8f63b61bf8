package com.caldazo.sm.mediation.transformer.processor.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/** SAX xml parsing, element: column name  inside key
 * The next tags are expected inside a key description:
 * <br><InputColumnName value="columnName"/> -- optional
 */
public class XMLColumnName extends GenericSAXElement {
	/**
	 * Element name matched by the SAX parser; must match the tag used in the description files.
	 */
	static final String TOKEN = "InputColumnName";

	public XMLColumnName() {
		super(TOKEN);
	}

	static final String VALUE = "value";

	public void handleStart(GenericSAXBroker genBroker, Attributes attr)
		throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker) genBroker;
		// The value attribute is required; a missing one makes the broker throw ParsingException,
		// and it is upper-cased there.
		broker.startColumnName(attr.getValue(VALUE));
	}

	public void handleEnd(GenericSAXBroker genBroker, String data)
		throws ParsingException {
		DataProcessorXMLBroker broker = (DataProcessorXMLBroker) genBroker;
		broker.endColumnName();
	}
}
