package com.caldazo.persist.lock;

import com.caldazo.persist.session.Session;

/**
 * Makes the lock of a session.
 */
public interface LockFactory {

    /**
     * The factories here make a new lock on every call.
     */
    Lock getLock(Session session);
}
