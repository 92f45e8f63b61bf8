package com.caldazo.jdbc.relation.index;

/**
 * The interface <i>IndexFactory</i> specifies the factory method of a relation index.
 */
public interface IndexFactory {

	/**
	 * Returns a new, empty index.
	 *
	 * @param indexName the name of the index.
	 * @return the index.
	 * @throws IndexException the index failed to be created.
	 */
	public Index getIndex( String indexName )
	        throws IndexException;
}
