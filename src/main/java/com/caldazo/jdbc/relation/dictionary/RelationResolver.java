package com.caldazo.jdbc.relation.dictionary;

/**
 * The interface <i>RelationResolver</i> specifies the lookup method of a 
 * database relation.
 */
public interface RelationResolver {
    
	/**
	 * Lookup a relation helper instance given its base relation name.
	 *
	 * @param internal the base relation name.
	 * @return the relation helper instance.
	 * @throws RelationException the relation helper is not part of the relations.
	 */
    public Relation lookup( String internal )
	        throws RelationException;
}
