package com.caldazo.db.jdbc.relation;

import com.caldazo.db.jdbc.type.TypeSchema;

/**
 * @class com.caldazo.db.jdbc.relation.SchemaFactory
 */
public class SchemaFactory {
	/**
	 * Creates a new instance of SchemaFactory
	 */
	public SchemaFactory() {
	}

	/**
	 * @see com.caldazo.db.jdbc.relation.Schema#Schema(java.lang.String,
	 * com.caldazo.db.jdbc.type.TypeSchema)
	 */
	public Schema getSchema(java.lang.String namespace, TypeSchema ts) {
		// Same checks as the Schema constructor: the namespace must be non-empty and the type
		// schema non-null.
		return new Schema(namespace, ts);
	}
}
