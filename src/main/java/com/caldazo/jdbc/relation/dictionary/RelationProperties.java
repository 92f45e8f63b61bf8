package com.caldazo.jdbc.relation.dictionary;

/**
 * The open public class <i>RelationProperties</i> is the database
 * information who manage the base name of the environment of the
 * relation and the properties.
 */
public interface RelationProperties {
	
	/**
	 * Returns the base name of the relation.
	 *
	 * @return the base name of the relation.
	 */
	public String getRelationName();

	/**
	 * Returns the version of the relation.
	 *
	 * @return the version of the relation.
	 */
	public String getRelationVersion();
	
	/**
	 * Returns the namespace of the relation.
	 *
	 * @return the namespace of the relation.
	 */
	public SchemaNameSpace getSchemaNameSpace();
}
