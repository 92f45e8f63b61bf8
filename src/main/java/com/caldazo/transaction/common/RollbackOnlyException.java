/*
 * TransactionException subtype for rollback-only cases; null text becomes empty and a wrapped
 * exception passes on only its message.
 */
package com.caldazo.transaction.common;

public class RollbackOnlyException extends TransactionException {

	private static final long serialVersionUID = -3262035206128811940L;

	public RollbackOnlyException() {
		super();
	}

	public RollbackOnlyException(String message) {
		super(message != null ? message : "");
	}

	public RollbackOnlyException(Exception cause) {
		super(cause != null ? cause.getMessage() : "");
	}
}
