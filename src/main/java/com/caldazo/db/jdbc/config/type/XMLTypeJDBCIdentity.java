package com.caldazo.db.jdbc.config.type;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * <code>XMLTypeJDBCIdentity</code>.
 */
public class XMLTypeJDBCIdentity extends GenericSAXElement {
	/** {@value #ELEMENT}: Element Name. **/
	public static final String ELEMENT= "type-jdbc-identity";

	/**
	 * Constructs the XMLTypeJDBCIdentity.
	 */
	public XMLTypeJDBCIdentity() {
		// At the end of the element the text is parsed as an integer JDBC type code; non-numeric
		// text throws NumberFormatException.
		super(ELEMENT);
	}

	/**
	 * @param broker GenericSAXBroker instance.
	 * @param content the element content.
	 * @exception ParsingException if an error occurs during parsing.
	 */
	public void handleEnd(GenericSAXBroker broker, String content) throws ParsingException {
		((TypeXMLBroker)broker).setJDBCIdentity(content);
	}
}
