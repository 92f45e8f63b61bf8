package com.caldazo.db.jdbc.relation;

/**
 * @class com.caldazo.db.jdbc.relation.SchemaNameHelper
 */
public class SchemaNameHelper {
	public final static java.lang.String PREFIX = "caldazo:schemans:";
	public final static java.lang.String DEFAULT = "caldazo:schemans:default";

	/**
	 * Returns the schema name (the part of the namespace after the last ':').
	 */
	public static String getSchemaName(String namespace) {
		if ((namespace == null) || (namespace.length() == 0)) {
			throw new IllegalArgumentException();
		}
		// A namespace with no ':' gives offset 0 and returns the whole string; a trailing ':'
		// returns "".
		int offset = namespace.lastIndexOf(':') + 1;
		return namespace.substring(offset);
	}

	/**
	 * Returns namespace.
	 */
	public static String getNameSpace(String schema) {
		if ((schema == null) || (schema.length() == 0)) {
			throw new IllegalArgumentException();
		}
		// Reverses getSchemaName for prefixed names: for example, "sales" becomes
		// "caldazo:schemans:sales".
		return PREFIX.concat(schema);
	}
}
