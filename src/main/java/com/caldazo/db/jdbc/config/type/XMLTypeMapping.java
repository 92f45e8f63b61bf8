package com.caldazo.db.jdbc.config.type;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * <code>XMLTypeMapping</code>.
 */
public class XMLTypeMapping extends GenericSAXElement {
	/** {@value #ELEMENT}: Element Name. */
	private static final String ELEMENT= "type-mapping";
	/** {@value #TYPE} attribute name. */
	private static final String TYPE = "type";
	/** {@value #CLASS} attribute name. */
	private static final String CLASS = "class";

	/**
	 * Constructs the XMLTypeMapping.
	 */
	public XMLTypeMapping() {
		super(ELEMENT);
	}

	/**
	 * @param broker GenericSAXBroker instance.
	 * @param attributes the element attributes.
	 * @exception ParsingException if an error occurs during parsing.
	 */
	public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
		// Exactly two attributes are required, so an extra attribute fails even when type and
		// class are both present.
		if (attributes.getLength() != 2) {
			throw new ParsingException();
		}
		final String type = attributes.getValue(TYPE);
		// A missing type or class attribute yields null here and fails in addTypeMapping.
		final String className = attributes.getValue(CLASS);
		((TypeXMLBroker)broker).addTypeMapping(type, className);
	}
}
