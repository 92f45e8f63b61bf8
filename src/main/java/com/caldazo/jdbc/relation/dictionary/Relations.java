package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The open public class <i>Relations</i> is a collection of relations of a schema
 * of a database.
 */
public class Relations {

	/**
	 * This instance of the class <i>HashMap</i> hosts the relations
	 * keyed by their base name.
	 */
	protected HashMap relations = null;
	
	/**
	 * This instance of the class <i>CTLogger</i> is used to print
	 * out the error messages and stack trace exception.
	 */
	protected CTLogger category = null;

	/**
	 * Constructor of the class.
	 */
	public Relations() {
		category = LoggingManager.getLogger( getClass() );

		// Create the hashmap of the relations:
		relations = new HashMap();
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
	 * Returns the iterator of the relation names.
	 *
	 * @return the iterator of the relation names.
	 */
	public Iterator iterator() {
		return relations.keySet().iterator();
	}
	
	/**
	 * Add a relation instance.
	 *
	 * @param relation the relation instance.
	 * @throws RelationException the relation failed to be added.
	 */
	public void add( Relation relation )
		   throws RelationException {

		if ( relation == null ) {
			category.error( 157 );
			throw new RelationException( "The relation is null." );
		}
		
		// The key is the upper-cased relation name. A relation with the same name replaces the
		// earlier one.
		relations.put( relation.getRelationName(), relation );
	}

	/**
	 * Remove a relation instance given its base name.
	 *
	 * @param name the base name of the relation.
	 * @throws RelationException the relation failed to be removed.
	 */
	public Relation remove( String name )
		   throws RelationException {

		if ( name == null ) {
			category.error( 158 );
			throw new RelationException( "The name of the relation is null." );
		}

		// The name is upper-cased to match the keys stored by add.
		return (Relation) relations.remove( name.toUpperCase() );
	}

	/**
	 * Lookup a relation instance given its base name.
	 *
	 * @param name the base name of the relation.
	 */
	public Relation lookup( String name ) {
		// A null name throws NullPointerException here, unlike remove, which checks for null
		// first.
		return (Relation) relations.get( name.toUpperCase() );
	}
}
