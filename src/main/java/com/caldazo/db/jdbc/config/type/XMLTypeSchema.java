package com.caldazo.db.jdbc.config.type;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * <code>XMLTypeSchema</code>.
 */
public class XMLTypeSchema extends GenericSAXElement {
	/** {@value #TYPESCHEMA}: Element Name. */
	public static final String TYPESCHEMA= "typeschema";
	/** {@value #NAMESPACE}: Attribute Name. */
	public static final String NAMESPACE= "namespace";

	/**
	 * Constructs the XMLTypeSchema.
	 */
	public XMLTypeSchema() {
		super(TYPESCHEMA);
	}

	/**
	 * @param broker GenericSAXBroker instance.
	 * @param attributes the element attributes.
	 * @exception ParsingException if an error occurs during parsing.
	 */
	public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
		// Only a total absence of attributes is rejected; a missing namespace attribute passes a
		// null namespace on.
		if (attributes.getLength() == 0) {
			throw new ParsingException();
		}
		// The schema is loaded when the element starts, so nested type elements add to it, and it
		// is validated when the element ends.
		final String namespace = attributes.getValue(NAMESPACE);
		((TypeXMLBroker)broker).loadTypeSchema(namespace);
	}

	/**
	 * @param broker GenericSAXBroker instance.
	 * @param content the element content.
	 * @exception ParsingException if an error occurs during parsing.
	 */
	public void handleEnd(GenericSAXBroker broker, String content) throws ParsingException {
		((TypeXMLBroker)broker).validateTypeSchema();
	}
}
