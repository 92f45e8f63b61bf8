package com.caldazo.db.persist;

/**
 * Raised when a database procedure or the session running it fails.
 */
public class PersistenceException extends Exception {

    private static final long serialVersionUID = -6105335283683925541L;

    public PersistenceException() {
        super();
    }

    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(Throwable cause) {
        // The cause's message is copied, so getMessage shows it; a null cause gives a null
        // message.
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
