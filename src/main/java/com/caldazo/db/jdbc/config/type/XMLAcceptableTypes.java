package com.caldazo.db.jdbc.config.type;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * <code>XMLAcceptableTypes</code>.
 */
public class XMLAcceptableTypes extends GenericSAXElement {
	/** {@value #ELEMENT}: Element Name. **/
	public static final String ELEMENT = "acceptable-jdbc-identity";

	/**
	 * Constructs the XMLAcceptableTypes.
	 */
	public XMLAcceptableTypes() {
		// At the end of the element the text is parsed as comma-separated JDBC type codes for the
		// current type descriptor.
		super(ELEMENT);
	}

	/**
	 * @param broker GenericSAXBroker instance.
	 * @param content the element content.
	 * @exception ParsingException if an error occurs during parsing.
	 */
	public void handleEnd(GenericSAXBroker broker, String content) throws ParsingException {
		((TypeXMLBroker)broker).setAcceptableTypes(content);
	}
}
