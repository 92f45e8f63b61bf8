/*
 * Passes the text of a maxconnections element to the broker when the element ends; non-numeric
 * text is logged there and becomes a ParsingException.
 */
package com.caldazo.db.jdbc.config.session;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLMaxConnections extends GenericSAXElement
{
    private static final String ELEMENT = "maxconnections";

    public XMLMaxConnections()
    {
        super(ELEMENT);
    }


    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((SessionXMLBroker) handler).setMaxConnections(value);
    }

}
