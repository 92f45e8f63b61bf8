package com.caldazo.sm.sqm.shared.exceptions.common;

/**
 * AdapterException is a checked exception thrown by DatabaseAdapter interface
 * action methods. It indicates that an operation (inclusive of a rollback if
 * required) has completed in a defined state (be it success or failure).
 * <p>
 * 
 */
public class AdapterException extends Exception {

	public AdapterException() {
		super();
	}

	public AdapterException(String s) {
		// Null is replaced by an empty string, so subclasses and callers can rely on a non-null
		// message.
		super(s == null ? "" : s);
	}

	public AdapterException(Exception x) {
		// The wrapped exception is not chained as the cause; only its message survives.
		super(x == null ? "" : x.getMessage());
	}
}
