/*
 * Passes the text of a tablespacesupport element to the broker's setTablespaceSupport when the
 * element closes, as a raw string, leaving any interpretation to the broker.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLTablespaceSupport extends GenericSAXElement
{
    public static final String TABLESPACE_SUPPORTED = "tablespacesupport";

    public XMLTablespaceSupport()
    {
        super(TABLESPACE_SUPPORTED);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).setTablespaceSupport(string);
    }
}
