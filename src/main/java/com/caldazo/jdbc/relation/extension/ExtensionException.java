package com.caldazo.jdbc.relation.extension;

/**
 * The class <i>ExtensionException</i> is raised when a relation extension
 * cannot be created, added or found.
 */
public class ExtensionException
	   extends Exception {

	/**
	 * Constructor of the class.
	 * 
	 * @param reason the reason of the exception.
	 */
	public ExtensionException( String reason ) {
		// A null reason becomes an empty message, so getMessage never returns null.
		super( ( reason == null ) ? "" : reason );
	}
}
