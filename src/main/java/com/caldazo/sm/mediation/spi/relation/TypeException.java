package com.caldazo.sm.mediation.spi.relation;

/**
 * A value that can't be turned into the type of its field.
 */
public class TypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public TypeException() {
		super();
	}

	public TypeException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, unlike ParsingException, which takes only a message.
	 */
	public TypeException(Throwable cause) {
		super(cause);
	}
}
