package com.caldazo.db.jdbc.config.type;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * <code>XMLTypeDescriptor</code>.
 */
public class XMLTypeDescriptor extends GenericSAXElement {
	/** {@value #ELEMENT}: Element Name. **/
	public static final String ELEMENT= "typedescriptor";

	/**
	 * Constructs the XMLTypeDescriptor.
	 */
	public XMLTypeDescriptor() {
		// At the end of the element the current descriptor is added to the schema, so all its
		// properties must already be set.
		super(ELEMENT);
	}

	/**
	 * @param broker GenericSAXBroker instance.
	 * @param content the element content.
	 * @exception ParsingException if an error occurs during parsing.
	 */
	public void handleEnd(GenericSAXBroker broker, String content) throws ParsingException {
		((TypeXMLBroker)broker).addTypeToSchema();
	}
}
