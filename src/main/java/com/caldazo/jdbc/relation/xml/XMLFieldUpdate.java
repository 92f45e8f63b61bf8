/*
 * Stores the text of a fieldupdate element, read when the element closes, as the update setting of
 * the field mapping the broker currently holds.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLFieldUpdate extends GenericSAXElement
{
    public static final String FIELDUPDATE = "fieldupdate";

    public XMLFieldUpdate()
    {
        super(FIELDUPDATE);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).getMapXMLField().setFieldUpdate(string);
    }
}
