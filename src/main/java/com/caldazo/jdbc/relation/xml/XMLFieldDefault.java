/*
 * Stores the text of a fielddefault element, read when the element closes, as the default of the
 * field mapping the broker currently holds.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLFieldDefault extends GenericSAXElement
{
    public static final String FIELDDEFAULT = "fielddefault";

    public XMLFieldDefault()
    {
        super(FIELDDEFAULT);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).getMapXMLField().setFieldDefault(string);
    }
}
