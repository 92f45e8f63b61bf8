/*
 * Adds the text of each type-dialect element to the broker's type file list when the element ends;
 * empty or null text throws IllegalArgumentException.
 */
package com.caldazo.db.jdbc.config.session;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLTypes extends GenericSAXElement
{
    private static final String ELEMENT = "type-dialect";

    public XMLTypes()
    {
        super(ELEMENT);
    }


    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((SessionXMLBroker) handler).addTypeFileName(value);
    }
}
