/*
 * Each call gives the session its own new UnsyncContentLock, which drops saved objects from their
 * containers.
 */
package com.caldazo.persist.lock;

import com.caldazo.persist.session.Session;

/**
 * Makes unsynchronised content locks.
 */
public class UnsyncContentLockFactory implements LockFactory {

    public Lock getLock(Session session) {
        return new UnsyncContentLock(session);
    }
}
