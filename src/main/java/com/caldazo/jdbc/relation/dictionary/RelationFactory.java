package com.caldazo.jdbc.relation.dictionary;

/**
 * The interface <i>RelationFactory</i> specifies the factory method of a database relation.
 */
public interface RelationFactory {

	/**
	 * Returns a new relation instance given the relation properties.
	 *
	 * @param data the relation properties.
	 * @return the relation helper instance.
	 * @throws RelationException the relation failed to be instantiated.
	 */
	public Relation getRelation( RelationProperties data )
	        throws RelationException;
}
