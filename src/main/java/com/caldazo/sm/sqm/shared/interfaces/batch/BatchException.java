package com.caldazo.sm.sqm.shared.interfaces.batch;

import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

/**
 * An BatchException is thrown by batch actions, to indicate that an operation (inclusive of a rollback if required) has completed in a defined state (be
 * it success or failure). It signals to the caller that the failing component may continue processing.<br>
 * <br>
 * It should only be thrown by code which has rolled back, where the nature of the exception is a logical state violation or primary key conflict. It
 * indicates that the component has carried out the required rollback, but the batch action could not be carried out.<br>
 * <br>
 * <code>BatchException</code> should always contain a descriptive message.
 * 
 */
public final class BatchException extends AdapterException {

	public BatchException() {
		super();
	}

	public BatchException(String s) {
		// Null messages become empty strings, although this exception is expected to carry a
		// descriptive message.
		super(s == null ? "" : s);
	}

	public BatchException(Exception x) {
		// Only the message of the given exception is kept; its stack trace is dropped.
		super(x == null ? "" : x.getMessage());
	}
}
