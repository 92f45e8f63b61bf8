/*
 * Builds a Query from a query element. The start handler requires at least one attribute and keeps
 * the name and attrlist values. The end handler combines them with the element text into a Query
 * and adds it to the broker's current mapped relation.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.db.jdbc.relation.Query;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLQuery extends GenericSAXElement
{
    private static final String ELEMENT = "query";
    public static final String NAME = "name";
    public static final String ATTR_LIST= "attrlist";

    /**
     * Both fields are overwritten at every start, so a missing attribute gives null rather than
     * the value from an earlier query.
     */
    protected String queryName = null;
    protected String attrList = null;

    public XMLQuery()
    {
        super(ELEMENT);
    }

    public void handleStart(GenericSAXBroker handler, Attributes attributes) throws ParsingException
    {
        int len = attributes.getLength();

        if (len==0)
            throw new ParsingException();

        this.queryName = attributes.getValue(NAME);
        this.attrList = attributes.getValue(ATTR_LIST);
    }

    public void handleEnd(GenericSAXBroker handler, String value) throws ParsingException
    {
        Query q = new Query(this.queryName, value, this.attrList);
        ((RelationXMLBroker) handler).getMapXMLRelation().addQueryToRelation(q);
    }
}
