/*
 * Adds the text of each procedures element to the broker's procedure file list when the element
 * ends; empty or null text throws IllegalArgumentException.
 */
package com.caldazo.db.jdbc.config.session;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLProcedures extends GenericSAXElement
{
    private static final String ELEMENT = "procedures";

    public XMLProcedures()
    {
        super(ELEMENT);
    }


    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((SessionXMLBroker) handler).addProcedureFile(value);
    }

}
