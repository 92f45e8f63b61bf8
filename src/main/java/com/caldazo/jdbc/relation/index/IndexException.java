package com.caldazo.jdbc.relation.index;

/**
 * The class <i>IndexException</i> is raised when a relation index cannot be created.
 */
public class IndexException
	   extends Exception {

	/**
	 * Constructor of the class.
	 * 
	 * @param reason the reason of the exception.
	 */
	public IndexException( String reason ) {
		// A null reason gives an empty message rather than a null one.
		super( ( reason == null ) ? "" : reason );
	}
}
