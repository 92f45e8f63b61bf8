/*
 * Signals failures in the peer layer. Because it is a PersistenceException, callers catching that
 * type also catch it, and the cause constructor hands the cause to PersistenceException.
 */
package com.caldazo.persist.peer;

import com.caldazo.persist.PersistenceException;

/**
 * A persistence failure raised by the peer layer.
 */
public class PeerException extends PersistenceException {

    private static final long serialVersionUID = 1L;

    public PeerException() {
        super();
    }

    public PeerException(String message) {
        super(message);
    }

    public PeerException(Throwable cause) {
        super(cause);
    }
}
