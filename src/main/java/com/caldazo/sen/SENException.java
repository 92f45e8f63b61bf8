package com.caldazo.sen;

/**
 * This class represents a system exception. <br />
 * 
 */
public class SENException extends Exception {
    /**
     * The serial version UID for this class.
     */
    private static final long serialVersionUID = 2371451767486026031L;

    /**
     * Constructor for SENException.
     */
    public SENException() {
        // An exception with neither message nor cause.
        super();
    }

    /**
     * Constructor for SENException.
     * 
     * @param message - the error message.
     */
    public SENException(final String message) {
        super(message);
    }

    /**
     * Constructor for SENException.
     * 
     * @param cause - the error cause.
     */
    public SENException(final Throwable cause) {
        // Used to wrap lower-level failures such as read or class-loading errors, keeping the
        // cause.
        super(cause);
    }

    /**
     * Constructor for SENException.
     * 
     * @param message - the error message.
     * @param cause - the error cause.
     */
    public SENException(final String message, final Throwable cause) {
        // Keeps both a readable message and the underlying cause.
        super(message, cause);
    }
}
