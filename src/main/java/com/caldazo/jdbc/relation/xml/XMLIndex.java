/*
 * Maps an index element onto the broker. The start tag calls initialiseIndex with the name
 * attribute and may flag the index as unique, and the end tag calls addIndexToRelation.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLIndex extends GenericSAXElement
{
    public static final String INDEX = "index";
    public static final String NAME = "name";
    public static final String TYPE = "type";

    /** Creates a new instance of XMLIndex */
    public XMLIndex()
    {
        super(INDEX);
    }

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
    {
        int count = atts.getLength();

        // Any attribute passes this check, so a missing name reaches initialiseIndex as null.
        if (count == 0) {
            throw new ParsingException("The field name attribute is expected.");
        }

        String indexName = atts.getValue(NAME);
        ((RelationXMLBroker) broker).initialiseIndex(indexName);
        String type = atts.getValue(TYPE);
        if (type != null) {
            // A type equal to UNIQUE in any letter case, such as unique, sets the flag; any other
            // type, or no type, leaves it unchanged.
            if ("UNIQUE".compareToIgnoreCase(type) == 0) {
                ((RelationXMLBroker) broker).setUniqueIndex("true");
            }
        }
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).addIndexToRelation();
    }
}
