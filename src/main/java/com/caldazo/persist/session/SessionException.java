/*
 * A PersistenceException subtype for session-layer failures, so code catching PersistenceException
 * also catches it; UnsyncSession throws it from its constructor.
 */
package com.caldazo.persist.session;

import com.caldazo.persist.PersistenceException;

/**
 * A persistence failure raised by the session layer.
 */
public class SessionException extends PersistenceException {

    private static final long serialVersionUID = 1L;

    public SessionException() {
        super();
    }

    public SessionException(String message) {
        super(message);
    }

    public SessionException(Throwable cause) {
        super(cause);
    }
}
