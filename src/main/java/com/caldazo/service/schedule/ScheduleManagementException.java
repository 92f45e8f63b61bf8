package com.caldazo.service.schedule;

/**
 * Thrown when a problem occurs during Schedule management.
 */
public class ScheduleManagementException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Removes a leading code token ending in digits, then the first colon with its surrounding
	 * whitespace. A text not starting with such a token is left unchanged by the first step.
	 */
	public static String stripErrorCode(String logText) {
		String newText = logText.replaceFirst("^\\S*?[0-9]+", "");
		// Only the first whitespace-colon-whitespace run is removed, so a later colon in the
		// message stays.
		newText = newText.replaceFirst("\\s+[:]\\s+", "");
		return newText;
	}

	/**
	 * Creates a new empty <code>ScheduleManagementException</code>.
	 */
	public ScheduleManagementException() {
	}

	/**
	 * Creates a new <code>ScheduleManagementException</code> with the
	 * specified message string.
	 *
	 * @param message
	 *            the error message.
	 */
	public ScheduleManagementException(String message) {
		super(message);
	}

	/**
	 * Creates a new <code>ScheduleManagementException</code> with the
	 * specified message string and root cause.
	 *
	 * @param message
	 *            the error message.
	 * @param cause
	 *            the error's root cause.
	 */
	public ScheduleManagementException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new <code>ScheduleManagementException</code> with the
	 * specified root cause.
	 *
	 * @param cause
	 *            the root exception.
	 */
	public ScheduleManagementException(Throwable cause) {
		super(cause);
	}
}
