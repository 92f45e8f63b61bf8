/*
 * Defines the unchecked error that Queue throws when a waiting thread is interrupted.
 */
package com.caldazo.concurrent;

public class InterruptedError extends Error {

	private static final long serialVersionUID = 7108044998967872802L;

	InterruptedError() {
		super("thread is interrupted");
	}

}
