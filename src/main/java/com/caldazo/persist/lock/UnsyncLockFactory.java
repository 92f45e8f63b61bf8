/*
 * Each call gives the session its own new UnsyncLock; no lock is reused between calls.
 */
package com.caldazo.persist.lock;

import com.caldazo.persist.session.Session;

/**
 * Makes unsynchronised locks.
 */
public class UnsyncLockFactory implements LockFactory {

    public Lock getLock(Session session) {
        return new UnsyncLock(session);
    }
}
