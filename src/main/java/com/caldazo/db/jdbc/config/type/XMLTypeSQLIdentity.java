package com.caldazo.db.jdbc.config.type;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * <code>XMLTypeSQLIdentity</code>.
 */
public class XMLTypeSQLIdentity extends GenericSAXElement {
	/** {@value #ELEMENT}: Element Name. **/
	public static final String ELEMENT= "type-sql-identity";

	/**
	 * Constructs the XMLTypeSQLIdentity.
	 */
	public XMLTypeSQLIdentity() {
		// At the end of the element the text becomes the current type's upper-cased SQL name,
		// qualified with the schema name when it starts with "{0}".
		super(ELEMENT);
	}

	/**
	 * @param broker GenericSAXBroker instance.
	 * @param content the element content.
	 * @exception ParsingException if an error occurs during parsing.
	 */
	public void handleEnd(GenericSAXBroker broker, String content) throws ParsingException {
		((TypeXMLBroker)broker).setSQLType(content);
	}
}
