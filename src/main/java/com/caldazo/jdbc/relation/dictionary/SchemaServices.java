package com.caldazo.jdbc.relation.dictionary;

/**
 * The class <i>SchemaServices</i> implements the schema factory method
 * for database schema.
 */
public class SchemaServices
	   implements SchemaFactory {
	   
	/**
	 * Returns the schema instance given the schema namespace.
	 *
	 * @param namespace the schema namespace.
	 * @return the schema instance.
	 * @throws SchemaException the schema factory failed to create
	 * a schema instance.
	 */
	public Schema getSchema( SchemaNameSpace namespace )
		   throws SchemaException {
		// Each call builds a new, empty schema and does not register it.
		return new Schema( namespace );
	}
}
