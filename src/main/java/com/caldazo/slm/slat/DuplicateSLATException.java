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
        return SLATManagementException.stripErrorCode(logText);
    }
}
