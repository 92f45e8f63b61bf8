package com.caldazo.db.jdbc.config.type;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

/**
 * <code>TypeXMLReader</code> is simple a wrapper that delegates all methods to <code>TypeXMLBroker</code>.
 */
public class TypeXMLReader extends GenericSAXParser {

	/**
	 * Creates the TypeXMLReader.
	 * @exception ParsingException in case of errors.
	 */
	public TypeXMLReader(String userName) throws ParsingException {
		super();
		// The broker is bound at construction, so every element handler receives this
		// TypeXMLBroker when it casts the broker.
		setTypeXMLBroker(new TypeXMLBroker(userName));
	}

	/**
	 * Get the TypeXMLBroker instance.
	 * @return the TypeXMLBroker instance.
	 */
	public TypeXMLBroker getTypeXMLBroker() {
		return (TypeXMLBroker)super.handler.getGenericSAXBroker();
	}

	/**
	 * Set the TypeXMLBroker instance.
	 * @param broker the XMLBroker to use.
	 */
	public void setTypeXMLBroker(TypeXMLBroker broker) {
		try {
			super.handler.setGenericSAXBroker(broker);
		} catch (ParsingException exception) {
			// The checked ParsingException is rethrown unchecked, keeping only its message.
			throw new IllegalArgumentException(exception.getMessage());
		}
	}
}
