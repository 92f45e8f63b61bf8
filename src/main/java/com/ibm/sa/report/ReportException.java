package com.ibm.sa.report;

/**
 * A report could not be found, listed or run by the report service.
 */
public class ReportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportException(String message) {
		super(message);
	}

	/**
	 * Keeps the lower-level failure as the cause so its stack trace is not lost.
	 */
	public ReportException(String message, Throwable cause) {
		super(message, cause);
	}
}
