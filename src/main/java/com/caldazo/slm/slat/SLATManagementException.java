package com.caldazo.slm.slat;

/**
 * Base of all SLAT management failures; callers catching this also catch DuplicateSLATException.
 */
public class SLATManagementException extends Exception {
    private static final long serialVersionUID = 1L;

    public SLATManagementException() {
        super();
    }

    public SLATManagementException(String message) {
        super(message);
    }

    public SLATManagementException(String message, Throwable cause) {
        super(message, cause);
    }

    public SLATManagementException(Throwable cause) {
        super(cause);
    }

    /**
     * Remove the logger's code number and colon from the beginning of a
     * message to be displayed to the user.
     */
    public static String stripErrorCode(String logText) {
        // The pattern strips only a leading code token ending in digits; "E12 : bad value 3"
        // becomes " : bad value 3", then the colon pass removes the separator.
        String newText = logText.replaceFirst("^\\S*?[0-9]+", "");
        newText = newText.replaceFirst("\\s+[:]\\s+", "");
        return newText;
    }
}
