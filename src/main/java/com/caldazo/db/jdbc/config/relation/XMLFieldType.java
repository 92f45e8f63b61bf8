/*
 * Reads a fieldtype element: the start handler keeps one size attribute, preferring length over
 * precision, and the end handler passes the element text and that size to the broker's
 * setFieldType before clearing it.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLFieldType extends GenericSAXElement
{
    private static final String ELEMENT = "fieldtype";
    protected static final String LENGTH = "length";
    protected static final String PRECISION = "precision";
    /**
     * Holds the length or precision value between the start and end handlers, and stays null when
     * the element has neither attribute.
     */
    protected String limitation = null;

    public XMLFieldType()
    {
        super(ELEMENT);
    }


    public void handleStart(GenericSAXBroker handler, Attributes attributes) throws ParsingException
    {
        if (attributes.getLength() == 0)
            return;

        limitation = attributes.getValue(LENGTH);

        if (limitation != null)
            return;

        limitation = attributes.getValue(PRECISION);
    }


    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((RelationXMLBroker) handler).setFieldType(value, this.limitation);
        // The reset keeps the next fieldtype element that has no attributes from inheriting this
        // element's size.
        this.limitation = null;
    }

}
