package com.caldazo.jdbc.relation.dictionary;

/**
 * The class <i>SchemaManager</i> stores the table schemas.
 */
public class SchemaManager {
	
	protected Schemas schemas = null;

	/**
	 * Constructor of the class.
	 */
	public SchemaManager() {
		// Create the schemas collection:
		schemas = new Schemas();
	}

	/**
	 * Add a schema instance.
	 *
	 * @param schema the schema instance.
	 * @throws SchemaException the schema manager failed to add the schema.
	 */
	public void addSchema( Schema schema )
		   throws SchemaException {
		// Schemas is not synchronized itself, so every access in this class locks on it.
		synchronized ( schemas ) {
			schemas.add( schema );
		}
	}

	/**
	 * Remove a schema instance given its schema namespace.
	 *
	 * @param namespace the schema namespace.
	 * @return the schema instance.
	 * @throws SchemaException the database failed to remove the schema.
	 */
	public Schema removeSchema( SchemaNameSpace namespace )
		   throws SchemaException {

		Schema schema = null;

		synchronized ( schemas ) {
			schema = schemas.remove( namespace );
		}

		return schema;
	}

	/**
	 * Lookup a schema instance given its schema namespace.
	 *
	 * @param namespace the schema namespace instance.
	 * @return the schema instance.
	 * @throws SchemaException the schema manager failed to lookup the schema.
	 */
	public Schema lookup( SchemaNameSpace namespace )
		   throws SchemaException {

		Schema schema = null;

		synchronized ( schemas ) {
			schema = schemas.lookup( namespace );
		}

		return schema;
	}
	
	/**
	 * Lookup a schema instance given its schema namespace.
	 *
	 * @param namespace the schema namespace.
	 * @return the schema instance.
	 * @throws SchemaException the schema manager failed to lookup the schema.
	 */
	public Schema lookup( String namespace )
		   throws SchemaException {

		Schema schema = null;

		synchronized ( schemas ) {
			// Resolves the namespace by its string form through the registered name spaces.
			schema = schemas.lookup( namespace );
		}

		return schema;
	}
}
