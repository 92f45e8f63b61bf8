/*
 * Maps a relation element onto the broker. The start tag begins a relation from its name and
 * version attributes through initialiseRelation, and the end tag hands it to addRelationToSchema.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLRelation extends GenericSAXElement
{
    public static final String RELATION = "relation";
    public static final String NAME = "name";
    public static final String VERSION = "version";

    /**
     * Creates a new instance of XMLRelation
     */
    public XMLRelation()
    {
        super(RELATION);
    }

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
    {
        // Only the attribute count is checked, so two attributes with other names pass, and
        // getValue then yields null for the missing name or version.
        if (atts.getLength() < 2) {
            throw new ParsingException("The name and version are expected");
        }

        String relationName = atts.getValue(NAME);
        String version = atts.getValue(VERSION);

        ((RelationXMLBroker) broker).initialiseRelation(relationName, version);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).addRelationToSchema();
    }
}
