package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * Handler for fieldkey; it passes the element text and its optional degree attribute to the
 * broker.
 */
public class XMLFieldKey extends GenericSAXElement
{
    public static final String FIELDKEY = "fieldkey";
    public static final String DEGREE = "degree";

    /**
     * This is set per element: without a degree attribute handleStart clears it to null.
     */
    public String degrees = null;

    public XMLFieldKey()
    {
        super(FIELDKEY);
    }

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
    {
        // This is null when the element has no degree attribute.
        degrees = atts.getValue(DEGREE);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).setFieldKey(string, degrees);
    }
}
