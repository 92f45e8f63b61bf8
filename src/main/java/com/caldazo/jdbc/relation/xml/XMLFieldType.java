/*
 * Reads the size limit of a fieldtype element at its start tag. At its end tag it passes the type
 * text and that limit to the broker's setFieldType, so the limit field carries state between the
 * two calls.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLFieldType extends GenericSAXElement
{
    public static final String FIELDTYPE = "fieldtype";
    protected static final String LENGTH = "length";
    protected static final String PRECISION = "precision";

    protected String limitation = null;

    public XMLFieldType()
    {
        super(FIELDTYPE);
    }

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
    {
        if (atts.getLength() == 0) {
            return;
        }

        // Length takes priority: precision is read only when there is no length attribute, so
        // length=10 precision=2 gives a limit of 10.
        limitation = atts.getValue(LENGTH);
        if (limitation != null) {
            return;
        }

        limitation = atts.getValue(PRECISION);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).setFieldType(string, limitation);
        // Cleared so that a later fieldtype element without attributes, where handleStart returns
        // early, passes null instead of this limit.
        limitation = null;
    }
}
