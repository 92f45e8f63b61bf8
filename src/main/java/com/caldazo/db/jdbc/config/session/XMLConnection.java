/*
 * Stores the text of a connection element as the broker's connection file name when the element
 * ends; empty or null text throws IllegalArgumentException.
 */
package com.caldazo.db.jdbc.config.session;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLConnection extends GenericSAXElement
{
    private static final String ELEMENT = "connection";

    public XMLConnection()
    {
        super(ELEMENT);
    }

    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((SessionXMLBroker) handler).setConnectionFileName(value);
    }
}
