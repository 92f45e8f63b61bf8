/*
 * Binds a relation file to an optional name. The start handler keeps the name attribute in upper
 * case, and the end handler passes the element text to the broker as the file name together with
 * that name.
 */
package com.caldazo.db.jdbc.config.session;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLRelation extends GenericSAXElement
{
    private static final String ELEMENT = "relation";
    protected String relationName = null;

    public XMLRelation()
    {
        super(ELEMENT);
    }


    public void handleStart(GenericSAXBroker handler, Attributes attr) throws ParsingException
    {
        // Overwritten at every start, so a relation with no name gets null rather than the
        // previous name.
        relationName = attr.getValue("name");

        if (relationName != null)
            relationName = relationName.toUpperCase();
    }


    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        ((SessionXMLBroker) handler).addRelationFileBinding(value, relationName);
    }
}
