/*
 * An event whose source is the managed connection that closed or failed. The exception stays null
 * unless it was passed to the two-argument constructor.
 */
package com.caldazo.connector.event;

import com.caldazo.connector.spi.ManagedConnection;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {

	private static final long serialVersionUID = -5929403597008907101L;

	/**
	 * Exception
	 */
	protected Exception exception = null;

	public ConnectionEvent(ManagedConnection source) {
		super(source);
	}

	public ConnectionEvent(ManagedConnection source, Exception exception) {
		this(source);
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}
}
