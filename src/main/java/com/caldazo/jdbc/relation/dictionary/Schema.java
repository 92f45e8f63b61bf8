package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * The open public class <i>Schema</i> is a collection of relations of the
 * database.
 */
public class Schema 
	   implements RelationResolver {

	/**
	 * The name space of a schema.
	 */
	protected SchemaNameSpace namespace = null;

	/**
	 * This instance of the class <i>Relations</i> hosts the relations
	 * of the schema.
	 */
	protected Relations relations = null;
	
	/**
	 * This instance of the class <i>CTLogger</i> is used to print
	 * out the error messages and stack trace exception.
	 */
	protected CTLogger category = null;
	
	/**
	 * Constructor of the class.
	 */
	public Schema( SchemaNameSpace namespace )
		   throws SchemaException {
		category = LoggingManager.getLogger( getClass() );

		// A schema always has a namespace, which Schemas relies on as its map key.
		if ( namespace == null ) {
			category.error( 160 );
			throw new SchemaException( "The schema namespace reference is null." );
		}
		
		this.namespace = namespace;

		// Create the collection of the relations:
		relations = new Relations();
	}

	/**
	 * Returns the number of relation objects.
	 *
	 * @return the number of relation objects.
	 */
	public int size() {
		return relations.size();
	}
	
	/**
	 * @return Returns the relations.
	 */
	public Relations getRelations() {
		return relations;
	}

	/**
	 * Returns the schema namespace.
	 *
	 * @return the schema namespace.
	 */
	public SchemaNameSpace getSchemaNameSpace() {
		return namespace;
	}

	/**
	 * Add a relation instance.
	 *
	 * @param relation the relation instance.
	 * @throws RelationException the schema failed to add the relation.
	 */ 
	public void add( Relation relation )
		   throws RelationException {
		// Relations is backed by an unsynchronized HashMap, so every access goes through this
		// lock.
		synchronized ( relations ) {
			relations.add( relation );
		}
	}

	/**
	 * Remove a relation instance given its base name.
	 *
	 * @param name the base name of the relation.
	 * @throws RelationException the schema failed to remove the relation.
	 */  
	public Relation remove( String name )
		   throws RelationException {

		Relation relation = null;

		synchronized ( relations ) {
			relation = relations.remove( name );
		}

		return relation;
	}

	/**
	 * Lookup a relation instance given its base name.
	 *
	 * @param name the base name of the relation.
	 */  
    public Relation lookup( String name ) {

		Relation relation = null;

		synchronized ( relations ) {
			// Returns null when no relation has that name; the match ignores case.
			relation = relations.lookup( name );
		}

		return relation;
	}
}
