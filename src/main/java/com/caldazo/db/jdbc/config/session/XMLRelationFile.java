/*
 * When a session-schema element ends, asks the broker to open the file named by its text and parse
 * it, running a full session parse inside the current one.
 */
package com.caldazo.db.jdbc.config.session;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLRelationFile extends GenericSAXElement
{
    private static final String FILE = "session-schema";

    public XMLRelationFile()
    {
        super(FILE);
    }

    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((SessionXMLBroker) handler).addSchemaFile(value);
    }
}
