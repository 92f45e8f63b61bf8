package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.jdbc.namespace.NameSpaceException;
import com.caldazo.jdbc.namespace.NameSpaces;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;

/**
 * The open public class <i>Schemas</i> is a collection of the schemas of the
 * database, keyed by their name spaces.
 */
public class Schemas {

	/**
	 * This instance of the class <i>NameSpaces</i> provides a collection of
	 * SchemaNameSpace object of the database.
	 */
	protected NameSpaces namespaces = null;
	
	/**
	 * This instance of the class <i>HashMap</i> hosts all the collection
	 * of the registered schema name spaces provides by the <i>NameSpaces</i>
	 * as key and schemas.
	 */
	protected HashMap schemas = null;

	/**
	 * This instance of the class <i>CTLogger</i> is used to print
	 * out the error messages and stack trace exception.
	 */
	protected CTLogger category = null;

	/**
	 * Constructor of the class.
	 */
	public Schemas() {
		category = LoggingManager.getLogger( getClass() );
		
		// Create the schemas collection:
		schemas = new HashMap();
		
		// Create the name spaces collection:
		namespaces = new NameSpaces();
	}

	/**
	 * Add a schema instance.
	 *
	 * @param schema the schema instance.
	 * @throws SchemaException the database failed to add the schema.
	 */ 
	public void add( Schema schema )
		   throws SchemaException {

		if ( schema == null ) {
			category.error( 169 );
			throw new SchemaException( "The schema object is null." );
		}

		SchemaNameSpace namespace = schema.getSchemaNameSpace();
		if ( namespace == null ) {
			category.error( 170 );
			throw new SchemaException( "The schema namespace is null." );
		}

		try {
			// In the first place, remove first the schema:
			this.remove( namespace );

			// Therefore, add the schema and the namespace:
			namespaces.add( namespace );
			// The map key is the namespace just registered, which lookups find through the name
			// space collection.
			schemas.put( namespace, schema );
		} catch ( NameSpaceException exception ) {
			throw new SchemaException( exception );
		}
	}

	/**
	 * Remove a schema instance given its schema namespace.
	 *
	 * @param namespace the schema namespace.
	 * @throws SchemaException the database failed to remove the schema.
	 */  
	public Schema remove( SchemaNameSpace namespace )
		   throws SchemaException {
	
		// Lookup the common namespace instance:
		SchemaNameSpace common;
		try {
			// The registered instance is used as the key, not the argument, so equal but distinct
			// namespaces still find the schema.
			common = (SchemaNameSpace) namespaces.lookup( namespace );
			if ( common == null ) {
				return null;
			}
			
			// First, on need to remove the namespace:
			namespaces.remove( common.getInternalName() );
		} catch ( NameSpaceException exception ) {
			throw new SchemaException( exception );
		}
			
		// Next, remove the schema instance:
		return (Schema) schemas.remove( common );
	}

	/**
	 * Lookup a schema instance given its schema namespace.
	 *
	 * @param namespace the schema namespace instance.
	 * @throws SchemaException the database failed to lookup the schema.
	 */  
    public Schema lookup( SchemaNameSpace namespace )
		   throws SchemaException {
	
		// Lookup the common namespace instance:
		SchemaNameSpace common;
		try {
			common = (SchemaNameSpace) namespaces.lookup( namespace );
			if ( common == null ) {
				return null;
			}	
		} catch ( NameSpaceException exception ) {
			throw new SchemaException( exception );
		}

		// Lookup the schema instance:
		return (Schema) schemas.get( common );
	}
	
	/**
	 * Lookup a schema instance given its schema namespace.
	 *
	 * @param namespace the schema namespace.
	 * @throws SchemaException the database failed to lookup the schema.
	 */  
    public Schema lookup( String namespace )
		   throws SchemaException {
	
		// Lookup the common namespace instance:
		SchemaNameSpace common;
		try {
			common = (SchemaNameSpace) namespaces.lookup( namespace );
			if ( common == null ) {
				return null;
			}
		} catch ( NameSpaceException exception ) {
			throw new SchemaException( exception );
		}

		// Lookup the schema instance:
		return (Schema) schemas.get( common );
	}
}
