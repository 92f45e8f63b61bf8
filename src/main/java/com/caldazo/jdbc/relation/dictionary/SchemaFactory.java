package com.caldazo.jdbc.relation.dictionary;

/**
 * The interface <i>SchemaFactory</i> specifies the factory method of a
 * database schema.
 */
public interface SchemaFactory {

	/**
	 * Returns the schema instance given the schema namespace.
	 *
	 * @param namespace the schema namespace.
	 * @return the schema instance.
	 * @throws SchemaException the schema failed to be created.
	 */
	public Schema getSchema( SchemaNameSpace namespace )
		   throws SchemaException;
	
}
