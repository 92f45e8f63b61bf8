package com.caldazo.sm.sqm.model.dom.exception;

/**
 * Exception thrown from the client to any DOM exception calling the API.
 */

public class DomClientException extends Exception {

	public DomClientException() {
		super();
	}

	public DomClientException(String msg) {
		super(msg);
	}

	/**
	 * Only the message is kept; the cause and its stack trace are not chained, so callers see the
	 * text alone.
	 */
	public DomClientException(Exception exception) {
		super(exception.getMessage());
	}
}
