package com.caldazo.jdbc.relation.dictionary;

/**
 * The class <i>SchemaException</i> is the database information who manage the
 * exception raised by the schema of a database.
 */
public class SchemaException
	   extends RelationException {

	/**
	 * Constructor of the class.
	 */
	public SchemaException() {
		super();
	}
	
	/**
	 * Constructor of the class.
	 * 
	 * @param reason the reason of the exception.
	 */
	public SchemaException( String reason ) {
		// Inherits RelationException's handling, so a null reason gives an empty message.
		super( reason );
	}

	/**
	 * Constructor of the class.
	 * 
	 * @param exception the parent exception.
	 */
	public SchemaException( Exception exception ) {
		super( exception );
	}
}
