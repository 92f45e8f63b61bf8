/*
 * Makes UnsyncSession usable from several threads by overriding its work methods as synchronized
 * and passing each straight to the superclass, so create, find, delete, save, abort, release and
 * lookup never overlap on one session. getLock, getPersistentPeer and getPersistentMapping are not
 * overridden and take no monitor. Nested calls, such as create calling lookup, re-enter the
 * monitor the thread already holds.
 */
package com.caldazo.persist.session;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.lock.LockFactory;
import com.caldazo.persist.server.Server;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.Content;
import com.caldazo.transaction.common.TransactionException;

import java.util.Collection;

/**
 * A session several threads may share: each call holds the session's monitor.
 */
public class SyncSession extends UnsyncSession {

    public SyncSession(LockFactory factory, Server server) throws SessionException {
        super(factory, server);
    }

    public synchronized Persistent create(String persistentName, Content content) throws PersistenceException {
        return super.create(persistentName, content);
    }

    /**
     * find(String) is not overridden: UnsyncSession.find(String) calls this.find(name, null),
     * which dispatches here, so it is serialised too.
     */
    public synchronized Collection find(String persistentName, FilterExpression filter)
            throws PersistenceException {
        return super.find(persistentName, filter);
    }

    public synchronized Persistent findByPK(String persistentName, Object key) throws PersistenceException {
        return super.findByPK(persistentName, key);
    }

    public synchronized void delete(String persistentName, FilterExpression filter) throws PersistenceException {
        super.delete(persistentName, filter);
    }

    public synchronized void delete(String persistentName, Content content) throws PersistenceException {
        super.delete(persistentName, content);
    }

    public synchronized void save() throws PersistenceException, TransactionException {
        super.save();
    }

    public synchronized void abort() throws PersistenceException {
        super.abort();
    }

    public synchronized void release() {
        super.release();
    }

    /**
     * Also reached from create while this monitor is held; UnsyncSession.lookup then takes the
     * containers map's own lock as well.
     */
    public synchronized Container lookup(String persistentName) throws PersistenceException {
        return super.lookup(persistentName);
    }
}
