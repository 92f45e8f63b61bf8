package com.caldazo.db.jdbc.relation;

/**
 * @class com.caldazo.db.jdbc.relation.RelationFactory
 */
public class RelationFactory {
	/**
	 * Creates a new instance of RelationFactory
	 */
	public RelationFactory() {
	}

	/**
	 * @see com.caldazo.db.jdbc.relation.Relation#Relation(java.lang.String,
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	public Relation getRelation(String refName, String name, String schemaName, String version) {
		// Delegates to the constructor, so the same argument checks and exceptions apply.
		return new Relation(refName, name, schemaName, version);
	}
}
