package com.caldazo.persist.lock;

import com.caldazo.persist.container.Container;
import com.caldazo.persist.session.Session;
import com.caldazo.persist.spi.Persistent;

/**
 * An unsynchronised lock for contents written in bulk: once written, an object is dropped from
 * its container, so the session keeps nothing it has saved.
 */
public class UnsyncContentLock extends UnsyncLock {

    public UnsyncContentLock(Session session) {
        super(session);
    }

    /**
     * Runs after the object's status and owner are reset, so what leaves the container is clean or
     * deleted and owned by no lock.
     */
    protected void saved(Persistent persistent) {
        Container container = persistent.getContainer();
        if (container != null) {
            container.remove(persistent);
        }
    }
}
