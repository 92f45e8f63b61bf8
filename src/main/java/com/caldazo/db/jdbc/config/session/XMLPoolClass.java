/*
 * Passes the text of a poolclass element to the broker when the element ends; the broker stores it
 * in the pool configuration without checking it.
 */
package com.caldazo.db.jdbc.config.session;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLPoolClass extends GenericSAXElement
{
    private static final String ELEMENT = "poolclass";

    public XMLPoolClass()
    {
        super(ELEMENT);
    }

    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((SessionXMLBroker) handler).setPoolClass(value);
    }
}
