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
     * This is kept between elements: with no attributes handleStart returns early and the previous
     * key's degree is reused.
     */
    public String degrees = null;

    public XMLFieldKey()
    {
        super(FIELDKEY);
    }

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
    {
        if (atts.getLength() == 0) {
            return;
        }
        // This is null when the element has other attributes but no degree.
        degrees = atts.getValue(DEGREE);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).setFieldKey(string, degrees);
    }
}
