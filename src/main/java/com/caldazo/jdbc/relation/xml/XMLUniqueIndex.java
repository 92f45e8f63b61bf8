/*
 * Passes the text of a uniqueindex element to setUniqueIndex when the element closes; XMLIndex
 * sets the same flag by passing "true" for a UNIQUE type attribute.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLUniqueIndex extends GenericSAXElement
{
    public static final String UNIQUEINDEX = "uniqueindex";

    public XMLUniqueIndex()
    {
        super(UNIQUEINDEX);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).setUniqueIndex(string);
    }
}
