package com.caldazo.db.jdbc.config.type;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * <code>XMLTypeIdentity</code>.
 */
public class XMLTypeIdentity extends GenericSAXElement {
	/** {@value #ELEMENT}: Element Name. **/
	public static final String ELEMENT= "type-identity";

	/**
	 * Constructs the XMLTypeIdentity.
	 */
	public XMLTypeIdentity() {
		// At the end of the element the text becomes the name of the current type, used to resolve
		// it in the schema.
		super(ELEMENT);
	}

	/**
	 * @param broker GenericSAXBroker instance.
	 * @param content the element content.
	 * @exception ParsingException if an error occurs during parsing.
	 */
	public void handleEnd(GenericSAXBroker broker, String content) throws ParsingException {
		((TypeXMLBroker)broker).setTypeIdentity(content);
	}
}
