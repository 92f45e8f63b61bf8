package com.caldazo.jdbc.expression.builder;

import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.sql.ExpressionSQLBuilder;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.Schema;
import com.caldazo.jdbc.relation.dictionary.SchemaBroker;
import com.caldazo.jdbc.relation.dictionary.SchemaException;
import com.caldazo.jdbc.relation.dictionary.SchemaManager;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;

/**
 * 
 * This manager simplifies an expression building process.
 */
public class ExpressionBuilderService implements ExpressionBuilderFactory
{
// schema manager
protected SchemaManager manager = null;
// current schema
protected Schema schema = null;
/**
 * 
 * Creates an expression builder service.
 */
public ExpressionBuilderService(SchemaNameSpace schemaNameSpace)
  throws ExpressionException
{
// The manager comes from the shared broker, so every service instance uses the same schema lookup.
manager = SchemaBroker.getSchemaBroker();
// Resolving the schema here makes the constructor fail fast when the namespace is null or unknown.
setSchemaNameSpace(schemaNameSpace);
}
/**
 * 
 * Creates an expression builder instance.
 */
public ExpressionBuilder getExpressionBuilder(String relationName)
  throws ExpressionException
{
// The name is resolved in the current schema; a name not found there gives whatever Relation
// lookup returns, possibly null.
return(new ExpressionSQLBuilder(locate(relationName)));
}
/**
 * 
 * Creates an expression builder instance.
 */
public ExpressionBuilder getExpressionBuilder(Relation model)
  throws ExpressionException
{
// The relation is used directly and does not have to belong to the current schema.
return(new ExpressionSQLBuilder(model));
}
/**
 * 
 * Gets the current schema namespace.
 */
public SchemaNameSpace getSchemaNameSpace()
{
// Set by the constructor, so schema is never null here.
return(schema.getSchemaNameSpace());
}
/**
 * 
 * Sets a schema to be used in the expression builder creation process.
 */
public void setSchemaNameSpace(SchemaNameSpace schemaName)
  throws ExpressionException
{
if(schemaName == null)
  throw new ExpressionException("The schema namespace is null");

try{
	 // A lookup error is wrapped and keeps only its message.
	 schema = manager.lookup(schemaName);
   }
catch(SchemaException e)
  {
   throw new ExpressionException(e);
  }

// An unknown namespace can come back as null rather than an error; both cases end in an
// ExpressionException.
if(schema == null)
  throw new ExpressionException(schemaName + " is not a defined schema.");
}
/**
 * 
 * Locates a relation in the current schema.
 */
protected Relation locate(String relationName)
{
// Looks only in the current schema.
return(schema.lookup(relationName));
}
}
