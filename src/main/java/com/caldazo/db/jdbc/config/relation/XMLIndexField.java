/*
 * Adds the text of an indexfield element as a field of the broker's current index when the element
 * ends; no attributes are read.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLIndexField extends GenericSAXElement
{
    public static final String INDEXFIELD = "indexfield";

    public XMLIndexField()
    {
        super(INDEXFIELD);
    }

    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((RelationXMLBroker) handler).addIndexField(value);
    }
}
