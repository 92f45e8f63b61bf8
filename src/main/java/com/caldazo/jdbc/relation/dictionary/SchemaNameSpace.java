package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.jdbc.namespace.NameSpace;
import com.caldazo.jdbc.namespace.NameSpaceException;

/**
 * The class <i>SchemaNameSpace</i> associates the name spaces with its schema.
 */
public class SchemaNameSpace extends NameSpace {
	
	/**
	 * The internal name prefix for all the schema name spaces.
	 */
	public static final String PREFIX = "caldazo:schemans:";

	/**
	 * The default name for the name space.
	 */
	public static final String DEFAULT = SchemaNameSpace.PREFIX + "default";
	
	/**
	 * The value of the schema name.
	 */
	protected String schema = null;

	/**
	 * Constructor of the class.
	 */
	public SchemaNameSpace() {
		// The default namespace gives the schema name "default".
		internal = SchemaNameSpace.DEFAULT;
	}

	/**
	 * Constructor of the class.
	 */
	public SchemaNameSpace( String namespace ) {
		super( namespace );
	}

	/**
	 * Returns the value of the schema name.
	 *
	 * @return the value of the schema name.
	 */
	public String getSchemaName() {
		if ( schema == null ) {
			// The schema name is the text after the last colon, e.g. "caldazo:schemans:SALES"
			// gives "SALES". With no colon, the whole string is used. The result is cached.
			int index = internal.lastIndexOf( ':' ) + 1;
			schema = internal.substring( index );
		}
		return schema;
	}
	
	/**
	 * Factory method of the class.
	 * 
	 * @param schema to set the schema name space.
	 * 
	 * @return the instance of the class <i>SchemaNameSpace</i>. 
	 * @throws NameSpaceException the raw name format is bad.
	 */
	public static SchemaNameSpace getNameSpace( String schema )
		   throws NameSpaceException {
	  // The prefix is added here, so callers pass only the bare schema name.
	  return new SchemaNameSpace( SchemaNameSpace.PREFIX + schema );
	}
}
