/*
 * Signals that a lock could not be taken: UnsyncLock.lock throws it when another lock already owns
 * the object. Because it is a PersistenceException, callers catching that type also catch it.
 */
package com.caldazo.persist.lock;

import com.caldazo.persist.PersistenceException;

/**
 * A persistence failure raised by the lock layer.
 */
public class LockNotGrantedException extends PersistenceException {

    private static final long serialVersionUID = 1L;

    public LockNotGrantedException() {
        super();
    }

    public LockNotGrantedException(String message) {
        super(message);
    }

    public LockNotGrantedException(Throwable cause) {
        super(cause);
    }
}
