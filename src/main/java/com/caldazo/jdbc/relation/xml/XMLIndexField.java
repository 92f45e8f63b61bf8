/*
 * Hands the text of each indexfield element to the broker's addIndexField when the element closes,
 * so several indexfield elements add their names one call at a time, in document order.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLIndexField extends GenericSAXElement
{
    public static final String INDEXFIELD = "indexfield";

    /** Creates a new instance of XMLIndexField */
    public XMLIndexField()
    {
        super(INDEXFIELD);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).addIndexField(string);
    }
}
