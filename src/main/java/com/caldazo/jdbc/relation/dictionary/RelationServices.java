package com.caldazo.jdbc.relation.dictionary;

/**
 * The class <i>RelationServices</i> implements the factory <i>RelationFactory</i>
 * specifies the getter method of a database relation.
 */
public class RelationServices
	   implements RelationFactory {
	
	/**
	 * Returns a new relation helper instance given the relation properties.
	 *
	 * @param data the relation properties.
     * @return the relation helper instance.
	 * @throws RelationException the relation failed to be instantiated.
	 */
	public Relation getRelation( RelationProperties data )
	        throws RelationException {
		// Each call builds a new relation. A bad name surfaces as IllegalStateException, not
		// RelationException.
		return new Relation( data );
	}
}
