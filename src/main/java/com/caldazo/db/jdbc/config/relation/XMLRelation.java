/*
 * Handles a relation element. The start handler needs at least two attributes and starts a
 * relation on the broker from refname, name and version. The end handler adds that relation to the
 * schema.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLRelation extends GenericSAXElement
{
    private static final String ELEMENT = "relation";
    public static final String NAME = "name";
    public static final String REFNAME = "refname";
    public static final String VERSION = "version";

    public XMLRelation()
    {
        super(ELEMENT);
    }


    public void handleStart(GenericSAXBroker handler, Attributes attributes) throws ParsingException
    {
        int len = attributes.getLength();

        // Only the count is checked, so any one of refname, name or version can still be null.
        if (len<2)
            throw new ParsingException();

        String refName = attributes.getValue(REFNAME);
        String name = attributes.getValue(NAME);
        String version = attributes.getValue(VERSION);

        ((RelationXMLBroker) handler).initialiseRelation(refName, name, version);
    }

    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((RelationXMLBroker) handler).addRelationToSchema();
    }
}
