/*
 * Handles an index element. The start handler requires at least one attribute, starts a new index
 * on the broker under the name attribute, and marks the index unique when type is UNIQUE in any
 * letter case. The end handler adds the finished index to the current relation.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLIndex extends GenericSAXElement
{
    private static final String ELEMENT = "index";
    public static final String NAME = "name";
    public static final String TYPE = "type";

    public XMLIndex()
    {
        super(ELEMENT);
    }


    public void handleStart(GenericSAXBroker handler, Attributes attributes) throws ParsingException
    {
        int len = attributes.getLength();

        if (len==0)
            throw new ParsingException();

        String name = attributes.getValue(NAME);
        ((RelationXMLBroker) handler).initialiseIndex(name);

        String val = attributes.getValue(TYPE);

        if (val != null)
        {
            // For example type="unique" matches, while type="primary" or no type leaves uniqueness
            // unset.
            if ( "UNIQUE".compareToIgnoreCase(val) == 0)
            {
                ((RelationXMLBroker) handler).setUniqueIndex("true");
            }
        }
    }

    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((RelationXMLBroker) handler).addIndexToRelation();
    }
}
