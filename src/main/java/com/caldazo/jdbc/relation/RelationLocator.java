/*
 * Resolves table names to Relation objects by delegating to a Schema. The schema is either given
 * directly or looked up by namespace through the SchemaManager that SchemaBroker returns. Both
 * paths go through setSchema, which rejects null, so a constructed locator holds a schema.
 */
package com.caldazo.jdbc.relation;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.RelationException;
import com.caldazo.jdbc.relation.dictionary.RelationResolver;
import com.caldazo.jdbc.relation.dictionary.Schema;
import com.caldazo.jdbc.relation.dictionary.SchemaBroker;
import com.caldazo.jdbc.relation.dictionary.SchemaException;
import com.caldazo.jdbc.relation.dictionary.SchemaManager;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;

public class RelationLocator implements RelationResolver
{
    protected Schema schema = null;

    public RelationLocator (Schema dataschema) throws RelationException
    {
        setSchema (dataschema);
    }

    public RelationLocator (SchemaNameSpace dataschemanamespace) throws RelationException
    {
        try
        {
            // A failed namespace lookup surfaces as RelationException, and a null result is
            // rejected by setSchema.
            SchemaManager schemamanager = SchemaBroker.getSchemaBroker();
            setSchema (schemamanager.lookup (dataschemanamespace));
        }
        catch (SchemaException schemaexception)
        {
            throw new RelationException (schemaexception);
        }
    }

    public Schema getSchema()
    {
        return schema;
    }

    public void setSchema (Schema dataschema) throws RelationException
    {
        if (dataschema == null)
        {
            throw new RelationException ("The schema is null");
        }
        else
        {
            schema = dataschema;
        }
    }

    public Relation lookup (String table) throws RelationException
    {
        // The table name is passed unchanged, and the result and errors come straight from the
        // schema.
        return schema.lookup (table);
    }
}
