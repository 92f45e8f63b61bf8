/*
 * Passes the text of a typenamespace element to the broker's setTypeNameSpace when the element
 * closes, as an uninterpreted string.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLTypeNameSpace extends GenericSAXElement
{
    public static final String TYPENAMESPACE = "typenamespace";

    public XMLTypeNameSpace()
    {
        super(TYPENAMESPACE);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).setTypeNameSpace(string);
    }
}
