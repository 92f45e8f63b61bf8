package com.caldazo.jdbc.relation.index;

/**
 * The class <i>IndexService</i> implements the factory <i>IndexFactory</i>.
 */
public class IndexService
	   implements IndexFactory {

	/**
	 * Returns a new, empty index.
	 *
	 * @param indexName the name of the index.
	 * @return the index.
	 * @throws IndexException the name is null or empty.
	 */
	public Index getIndex( String indexName )
	        throws IndexException {
		// Null and empty names are refused here, while Index itself accepts any name.
		if ( ( indexName == null ) || ( indexName.length() == 0 ) ) {
			throw new IndexException( "The index name is null or empty." );
		}
		return new Index( indexName );
	}
}
