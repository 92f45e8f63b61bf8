/*
 * Builds a new Index with the given name; a null or empty name throws IllegalArgumentException.
 */
package com.caldazo.db.jdbc.relation.index;

public class IndexFactory {
    public IndexFactory () {
        
    }

    public Index getIndex (String indexName) {
        return new Index(indexName);
    }
}
