/*
 * Stores the text of a fieldconstraint element, read when the element closes, as the constraint of
 * the field mapping the broker currently holds through getMapXMLField.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

public class XMLFieldConstraint extends GenericSAXElement
{
    public static final String FIELDCONSTRAINT = "fieldconstraint";

    public XMLFieldConstraint()
    {
        super(FIELDCONSTRAINT);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).getMapXMLField().setFieldConstraint(string);
    }
}
