package com.caldazo.db.jdbc.config.type;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * <code>XMLTypeClass</code>.
 */
public class XMLTypeClass extends GenericSAXElement {
	/** {@value #ELEMENT}: Element Name. **/
	public static final String ELEMENT= "type-class";

	/**
	 * Constructs the XMLTypeClass.
	 */
	public XMLTypeClass() {
		// At the end of the element the text is a class name from which a new current type
		// descriptor is made; it must precede the identity elements.
		super(ELEMENT);
	}

	/**
	 * @param broker GenericSAXBroker instance.
	 * @param content the element content.
	 * @exception ParsingException if an error occurs during parsing.
	 */
	public void handleEnd(GenericSAXBroker broker, String content) throws ParsingException {
		((TypeXMLBroker)broker).loadTypeDescriptor(content);
	}
}
