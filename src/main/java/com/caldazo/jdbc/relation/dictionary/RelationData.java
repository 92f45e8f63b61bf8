package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * The class <i>RelationData</i> stores the relation properties.
 */
public class RelationData implements RelationProperties {
	
	/**
	 * The namespace of the relation.
	 */
	protected SchemaNameSpace namespace = null;
	
	/**
	 * The base name of the relation.
	 */
	protected String name = null;

	/**
	 * The version of the relation name.
	 */
	protected String version = null;
	
	/**
	 * This instance of the class <i>CTLogger</i> is used to print
	 * out the error messages and stack trace exception.
	 */
	protected CTLogger category = null;

	/**
	 * Constructor of the class.
	 */
	public RelationData() {
		// Only this constructor sets the logger; the three-argument constructor leaves it null.
		category = LoggingManager.getLogger( getClass() );
	}

	/**
	 * Constructor of the class.
	 */
	public RelationData( String name, String version, SchemaNameSpace namespace ) {
		// No value is checked here. Relation rejects a null or empty name and defaults the
		// version.
		setRelationVersion( version );
		setRelationName( name );
		setSchemaNameSpace( namespace );
	}

	/**
	 * Returns the base name of the relation.
	 *
	 * @return the base name of the relation.
	 */
	public String getRelationName() {
		return name;
	}

	/**
	 * Sets the base name of the relation.
	 *
	 * @param name the base name of the relation.
	 */
	public void setRelationName( String name ) {
		this.name = name;
	}

	/**
	 * Returns the namespace of the relation.
	 *
	 * @return the namespace of the relation.
	 */
	public SchemaNameSpace getSchemaNameSpace() {
		return namespace;
	}

	/**
	 * Sets the namespace of the relation.
	 *
	 * @param namespace the namespace of the relation.
	 */
	public void setSchemaNameSpace( SchemaNameSpace namespace ) {
		this.namespace = namespace;
	}

	/**
	 * Returns the version of the relation.
	 *
	 * @return the version of the relation.
	 */
	public String getRelationVersion() {
		return version;
	}

	/**
	 * Sets the version name of the relation.
	 *
	 * @param version the version name of the relation.
	 */
	public void setRelationVersion( String version ) {
		this.version = version;
	}
}
