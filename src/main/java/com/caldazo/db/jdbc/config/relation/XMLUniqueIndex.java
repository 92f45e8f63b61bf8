/*
 * Passes the text of a uniqueindex element to the broker's setUniqueIndex when the element ends;
 * an index element with type UNIQUE calls the same setter with "true".
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLUniqueIndex extends GenericSAXElement
{
    private static final String ELEMENT = "uniqueindex";

    public XMLUniqueIndex()
    {
        super(ELEMENT);
    }

    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((RelationXMLBroker) handler).setUniqueIndex(value);
    }

}
