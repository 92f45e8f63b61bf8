package com.caldazo.sm.rm.om.exception;

/**
 * 
 *    Signals that an error or warning has occurred during a Query.<br>
 *
 */
public class QueryException extends Exception {
	
	/**
	 * QueryException constructor with no specified detail message.
	 */
	public QueryException() {
		super();
	}

	/**
	 * QueryException constructor 
	 * @param reason the reason of the exception.
	 */
	public QueryException(String reason) {
		// A null reason becomes an empty message, so getMessage() never returns null from this
		// constructor.
		super(reason!=null?reason:"");
	}

	/**
	 * QueryException constructor 
	 * @param ex the inner exception.
	 */
	public QueryException(Exception ex) {
		// Only the inner message is kept, not the exception as cause, so its stack trace is lost;
		// a null inner exception gives an empty message.
		super(ex!=null?ex.getMessage():"");
	}

}
