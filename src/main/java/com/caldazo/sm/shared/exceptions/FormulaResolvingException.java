package com.caldazo.sm.shared.exceptions;

/**
 * Wraps the cause of a failure while resolving a formula.
 */
@SuppressWarnings("serial")
public final class FormulaResolvingException extends Exception {

	/**
	 * Kept as a separate field, not as the standard cause, so getCause does not return it.
	 */
	private final Throwable wrappedException;

	public FormulaResolvingException(Throwable exception) {
		wrappedException = exception;
	}

	public final Throwable getWrappedException() {
		return wrappedException;
	}

}
