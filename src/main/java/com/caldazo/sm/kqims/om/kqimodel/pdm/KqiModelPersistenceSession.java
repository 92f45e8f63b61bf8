/*
 * Extends the unsynchronized session base with a PKUID lookup that delegates to the persistent's
 * KqiPersistentContainer. save and rollback each finish the lock's pending work and then release
 * the lock.
 */
package com.caldazo.sm.kqims.om.kqimodel.pdm;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.lock.LockFactory;
import com.caldazo.persist.server.Server;
import com.caldazo.persist.session.SessionException;
import com.caldazo.persist.session.UnsyncSession;
import com.caldazo.transaction.common.TransactionException;

import java.util.Collection;
import java.util.List;

public class KqiModelPersistenceSession extends UnsyncSession {
    public KqiModelPersistenceSession(LockFactory factory,Server server) throws SessionException {
        super(factory,server);
    }
    public Collection findByPKUIDs(String persistent, List pkuids)throws PersistenceException {
        // The cast throws ClassCastException unless the container registered for this persistent
        // is a KqiPersistentContainer.
        KqiPersistentContainer container = (KqiPersistentContainer)lookup(persistent);
        return container.findByPKUIDs(pkuids);
    }
    public void save() throws PersistenceException, TransactionException {
        super.lock.save();
        super.lock.release();
    }

    public void rollback() {
        // Any failure in abort is swallowed, and release runs in finally so the lock is let go
        // either way.
        try {
            super.lock.abort();
        }
        catch(Exception e){
        }
        finally{
            super.lock.release();
        }
    }
}
