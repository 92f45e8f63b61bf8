/*
 * Passes the text content of a create_ext element, read when the element closes, to the relation
 * mapping held by the broker as its create_ext extension.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLCreateExt extends GenericSAXElement
{
    public XMLCreateExt()
    {
        super("create_ext");
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        // The cast assumes the parser's broker is a RelationXMLBroker; any other broker type fails
        // with a ClassCastException.
        MapXMLRelation mapXMLRelation = ((RelationXMLBroker) broker).getMapXMLRelation();
        mapXMLRelation.addExtension("create_ext", string);
    }
}
