package com.caldazo.db.jdbc.config.type;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * Sets the <code>TypeArrayFactory</code> instance in the schema.
 */
public class XMLTypeArrayFactory extends GenericSAXElement {
	/** {@value #ELEMENT}: Element Name. **/
	private static final String ELEMENT= "type-array-factory";

	/**
	 * Constructs the XMLTypeArrayFactory.
	 */
	public XMLTypeArrayFactory() {
		// At the end of the element the text is used as a class name to instantiate and install
		// the schema's array factory.
		super(ELEMENT);
	}

	/**
	 * @param broker GenericSAXBroker instance.
	 * @param content the element content.
	 * @exception ParsingException if an error occurs during parsing.
	 */
	public void handleEnd(GenericSAXBroker broker, String content) throws ParsingException {
		((TypeXMLBroker)broker).setTypeArrayFactory(content);
	}
}
