/*
 * Unchecked, so parsers can throw it without callers declaring it.
 */
package com.caldazo.sm.mediation.spi.parser;

public class ParsingException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ParsingException() {
		super();
	}

	public ParsingException(String message) {
		super(message);
	}
}
