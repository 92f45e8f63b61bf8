package com.caldazo.jdbc.session;

/**
 * The session exception.
 */
public class SessionException extends Exception {
    /**
     * Constructor of the session exception.
     */
    public SessionException() {
    }
    /**
     * Constructor of the session exception.
     * @param reason the detailed reason of this exception.
     */
    public SessionException(String reason) {
        // A null reason becomes an empty message, so getMessage never returns null for this
        // constructor.
        super((reason == null ? "" : reason));
    }
    /**
     * Constructor of the session exception.
     * @param exception the exception cause.
     */
    public SessionException(Exception exception) {
        // Only the message of the cause is kept, not the cause itself, so the original stack trace
        // is lost. A null cause gives an empty message.
        super((exception == null ? "" : exception.getMessage()));
    }
}
