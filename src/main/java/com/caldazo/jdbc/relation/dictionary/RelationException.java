package com.caldazo.jdbc.relation.dictionary;

/**
 * The class <i>RelationException</i> is the database information who manage the
 * exception raised by the relation of a database.
 */
public class RelationException
	   extends Exception {

	/**
	 * Constructor of the class.
	 */
	public RelationException() {
		super();
	}
	
	/**
	 * Constructor of the class.
	 * 
	 * @param reason the reason of the exception.
	 */
	public RelationException( String reason ) {
		// A null reason becomes an empty message.
		super( ( reason == null ) ? "" : reason );
	}

	/**
	 * Constructor of the class.
	 * 
	 * @param exception the parent exception.
	 */
	public RelationException( Exception exception ) {
		// Only the parent's message is kept, and a null parent gives an empty message.
		super( ( exception == null ) ? "" : exception.getMessage() );
	}
}
