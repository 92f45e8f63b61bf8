package com.caldazo.slm.slat;

/**
 * Thrown when a SLAT with the same name already exists.
 */
public class DuplicateSLATException extends SLATManagementException {

    public DuplicateSLATException() {
        super();
    }

    public DuplicateSLATException(String message) {
        super(message);
    }

    public DuplicateSLATException(String message, Throwable cause) {
        super(message, cause);
    }

    public DuplicateSLATException(Throwable cause) {
        super(cause);
    }

    /**
     * Remove the logger's code number and colon from the beginning of a
     * message to be displayed to the user.
     */
    public static String stripErrorCode(String logText) {
        // The pattern strips only a leading code token ending in digits, so message text and
        // digits later in it are kept.
        String newText = logText.replaceFirst("^\\S*?[0-9]+", "");
        newText = newText.replaceFirst("\\s+[:]\\s+", "");
        return newText;
    }
}
