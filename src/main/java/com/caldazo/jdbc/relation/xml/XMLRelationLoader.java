/*
 * Parses a relation XML file with the loader itself as the SAX broker and returns the relation
 * built during the parse. The static load methods make a new loader for each call, optionally
 * given schema and relation names, and delegate to loadRelation.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.FileNotFoundException;

public final class XMLRelationLoader extends RelationXMLBroker
{
    Relation currentRelation;

    public XMLRelationLoader() throws ParsingException
    {
        // With no schema name given, null is passed to the broker.
        super(null);
    }

    public XMLRelationLoader(String schemaName) throws ParsingException
    {
        super(schemaName);
    }

    public XMLRelationLoader(String schemaName, String relationName) throws ParsingException
    {
        super(schemaName, relationName);
    }

    @Override
    public void setRelationName(String relationName)
    {
        super.setRelationName(relationName);
    }

    @Override
    public Relation getRelation()
    {
        return currentRelation;
    }

    public Relation loadRelation(String filename) throws ParsingException, FileNotFoundException
    {
        XMLReader.parse(filename, this);
        // This calls super.getRelation rather than the override, so the result is the relation the
        // broker built while parsing, not currentRelation.
        return super.getRelation();
    }

    /**
     * Each call uses a new loader, so no parse state carries over from one load to the next.
     */
    public static Relation load(String filename) throws ParsingException, FileNotFoundException
    {
        XMLRelationLoader loader = new XMLRelationLoader();
        return loader.loadRelation(filename);
    }

    public static Relation load(String filename, String schemaName) throws ParsingException, FileNotFoundException
    {
        XMLRelationLoader loader = new XMLRelationLoader(schemaName);
        return loader.loadRelation(filename);
    }

    public static Relation load(String filename, String schemaName, String relationName) throws ParsingException, FileNotFoundException
    {
        XMLRelationLoader loader = new XMLRelationLoader(schemaName, relationName);
        return loader.loadRelation(filename);
    }
}
