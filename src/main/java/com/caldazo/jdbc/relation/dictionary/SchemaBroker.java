package com.caldazo.jdbc.relation.dictionary;

/**
 * The class <i>SchemaBroker</i> stores the broker of managing a schema.
 */
public class SchemaBroker
	   extends SchemaManager {
	
	/**
	 * A single instance is created when the class loads and is shared by all callers.
	 */
	private static SchemaBroker service = new SchemaBroker();

	private SchemaBroker() {}
	
	public static SchemaBroker getSchemaBroker() {
		return service;
	}
}
