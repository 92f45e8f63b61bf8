/*
 * Passes the raw text of a tablespacesupport element, unparsed, to the broker's
 * setTablespaceSupport when the element ends; no attributes are read.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLTablespaceSupport extends GenericSAXElement
{
    private static final String ELEMENT = "tablespacesupport";

    public XMLTablespaceSupport()
    {
        super(ELEMENT);
    }

    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((RelationXMLBroker) handler).setTablespaceSupport(value);
    }

}
