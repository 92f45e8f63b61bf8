/*
 * Checked transaction error; a null message becomes empty, and a wrapped exception passes on only
 * its message, not itself.
 */
package com.caldazo.transaction.common;

public class TransactionException extends Exception {

	private static final long serialVersionUID = 2848181559465682144L;

	public TransactionException() {
		super();
	}

	public TransactionException(String message) {
		super(message != null ? message : "");
	}

	public TransactionException(Exception cause) {
		super(cause != null ? cause.getMessage() : "");
	}
}
