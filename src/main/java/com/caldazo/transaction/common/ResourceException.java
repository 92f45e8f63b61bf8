/*
 * Checked resource error; a null message becomes empty, and a wrapped exception passes on only its
 * message, not itself.
 */
package com.caldazo.transaction.common;

public class ResourceException extends Exception {

	private static final long serialVersionUID = 6692648374962861265L;

	public ResourceException() {
		super();
	}

	public ResourceException(String message) {
		super(message != null ? message : "");
	}

	public ResourceException(Exception cause) {
		super(cause != null ? cause.getMessage() : "");
	}
}
