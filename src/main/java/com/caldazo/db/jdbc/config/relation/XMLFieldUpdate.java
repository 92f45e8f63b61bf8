/*
 * Passes the text of a fieldupdate element to setFieldUpdate on the broker's current mapped field
 * when the element ends; no attributes are read.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLFieldUpdate extends GenericSAXElement
{
    private static final String ELEMENT = "fieldupdate";

    public XMLFieldUpdate()
    {
        super(ELEMENT);
    }


    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((RelationXMLBroker) handler).getMapXMLField().setFieldUpdate(value);
    }

}
