package com.caldazo.persist;

/**
 * Raised by the persistence framework when a persistent object cannot be created, found,
 * changed or written.
 */
public class PersistenceException extends Exception {

    private static final long serialVersionUID = 4385519071826349781L;

    public PersistenceException() {
        super();
    }

    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(Throwable cause) {
        // The message is taken from the cause rather than from the cause's toString, as
        // Throwable(cause) would use; a null cause gives a null message.
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
