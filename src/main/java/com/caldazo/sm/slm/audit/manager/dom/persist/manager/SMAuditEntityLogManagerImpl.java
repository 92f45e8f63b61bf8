package com.caldazo.sm.slm.audit.manager.dom.persist.manager;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog;
import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogManager;
import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogPeer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The SMAuditEntityLogManagerImpl class is reponsible for: 1. Providing means of storing and
 * retrieving SMAuditEntityLog instances. 2. Managing a set of named (i.e. identified by a
 * hierarchical unique name) instances of SMAuditEntityLog. 3. Save all auditLogs in peer 4. Store a
 * set of failed log loads.
 *
 */
public class SMAuditEntityLogManagerImpl
    implements SMAuditEntityLogManager
{
    /**
     * Peer object responsible for loading/saving all records from the associated log in the
     * persistent store.
     */
    protected SMAuditEntityLogPeer peer = null;

    /**
     * The repository containing our SMAuditLog objects.
     */
    protected HashMap auditLogs = null;

    /**
     * Registers a list of names for which we failed to load a log. This is necessary to avoid
     * incurring a file-system search if a resource was not found.
     */
    protected List failedLogs = null;

    /**
     * Category to be used for tracking purposes.
     */
    protected CTLogger category = null;

    /**
     * Creates a new SMAuditEntityLogManagerImpl object.
     */
    public SMAuditEntityLogManagerImpl()
    {
        // Both collections are created before any peer is set. After only the no-argument
        // constructor, methods that use the peer fail until setAuditEntityLogPeer() is called.
        super();
        category = LoggingManager.getLogger(getClass());
        auditLogs = new HashMap();
        failedLogs = new ArrayList();
    }

    /**
     * Creates a new SMAuditEntityLogManagerImpl with the given persistence peer.
     *
     * @param entityPeer the peer to be registered with this manager to be used for persistence.
     */
    public SMAuditEntityLogManagerImpl(SMAuditEntityLogPeer entityPeer)
    {
        this();
        setAuditEntityLogPeer(entityPeer);
    }

    /**
     * Empties all in-memory audit logs from the manager. Additionally the set of IDs for failed
     * loads is cleared as well.
     */
    public final synchronized void clear()
    {
        auditLogs.clear();
        failedLogs.clear();
    }

    /*
     * @see com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogManager#save(java.io.Serializable)
     */
    public final synchronized void save(Serializable entityId)
    {
        // A key that is neither held in memory nor loadable makes this a silent no-op.
        SMAuditEntityLog log = getAuditEntityLog(entityId);

        if (log == null)
        {
            // no such entity log - do nothing.
            return;
        }

        peer.save(log);
    }

    /*
     * @see com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogManager#saveAll()
     */
    public final synchronized void saveAll()
    {
        Iterator iter = auditLogs.values().iterator();
        SMAuditEntityLog logEntity = null;

        while (iter.hasNext())
        {
            logEntity = (SMAuditEntityLog) iter.next();
            peer.save(logEntity);
        }
    }

    /**
     * Registers an audit entity log with this manager to be used for audit. If an entity log was
     * already registered as the given log's key, it is replaced by the new log.
     *
     * @param logEntity the audit entity log to be registered with this manager.
     *
     * @see com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogManager#addAuditEntityLog(com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog)
     */
    public final synchronized void addAuditEntityLog(SMAuditEntityLog logEntity)
    {
        if (logEntity == null)
        {
            throw new IllegalArgumentException(category.error(12));
        }

        // The map key comes from the log itself, so a later lookup must use a key equal to
        // getLogKey().
        auditLogs.put(logEntity.getLogKey(), logEntity);
    }

    /**
     * Returns the entity log previously registered with the given identifier. If an entity log was
     * not previously added then this manager will attempt to load it using the registered peer.
     *
     * @param logKey the unique key for the entity log to be returned.
     *
     * @return the previously registered SMAuditEntityLog instance or null if no log exists with the
     *         given key.
     */
    public final synchronized SMAuditEntityLog getAuditEntityLog(Serializable logKey)
    {
        if (logKey == null)
        {
            throw new IllegalArgumentException(category.error(11));
        }

        SMAuditEntityLog log = (SMAuditEntityLog) auditLogs.get(logKey);

        // Failed keys are remembered as their toString() value. Two distinct keys with the same
        // string form share one failure entry, so only the first is ever tried on the peer. A key
        // stays marked as failed even after a log with it is added later. Lookups still succeed
        // because the map is checked first, but only clear() resets the failure list.
        if ((log == null) && !failedLogs.contains(logKey.toString()))
        {
            /*
             * Try to load it from the repository and add it.
             */
            log = loadAuditEntityLog(logKey);

            if (log == null)
            {
                // make a note so that another search is not attempted later
                failedLogs.add(logKey.toString());
            }
        }

        return log;
    }

    /**
     * Removes the entity audit log associated with the given key from the manager.
     *
     * @param logKey the key of the log to be removed.
     *
     * @return the previously registered SMAuditEntityLog instance or null if no log exists with the
     *         given key.
     */
    public final synchronized SMAuditEntityLog removeAuditEntityLog(Serializable logKey)
    {
        if (logKey == null)
        {
            throw new IllegalArgumentException(category.error(13));
        }

        // Deletes from the persistent store before removing from memory. If the peer delete
        // throws, the in-memory log stays registered.
        peer.delete(logKey);

        return (SMAuditEntityLog) auditLogs.remove(logKey);
    }

    /**
     * Returns the current audit entity log peer for this manager. A different peer object may be
     * assigned to this manager by the setAuditEntityLogPeer() method.
     *
     * @return the peer used to persist the audit logs.
     *
     * @see com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogManager#getAuditEntityLogPeer()
     */
    public final SMAuditEntityLogPeer getAuditEntityLogPeer()
    {
        return peer;
    }

    /**
     * Sets the audit entity log peer to be used by this manager to persist the audit logs it
     * contains.
     *
     * @param logPeer the peer to use; must not be null.
     *
     * @see com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogManager#setAuditEntityLogPeer(com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogPeer)
     */
    public final synchronized void setAuditEntityLogPeer(SMAuditEntityLogPeer logPeer)
    {
        if (logPeer == null)
        {
            throw new IllegalArgumentException(category.error(10));
        }

        peer = logPeer;
    }

    private final SMAuditEntityLog loadAuditEntityLog(Serializable logKey)
    {
        SMAuditEntityLog log = peer.load(logKey);

        if (log != null)
        {
            // Registers the log under the key it reports itself, not necessarily the key that was
            // requested.
            auditLogs.put(log.getLogKey(), log);
            category.debug1(
                    "Reloaded " + log.getNbRecords() + " audit records for audit log of " +
                    log.getLogKey());
        }

        return log;
    }

    /**
     * Unlike getAuditEntityLog(), this never loads from the peer and never throws on a null key.
     * An unknown or null key yields a new empty list. The filter argument is not used. This method
     * is not synchronized.
     */
    public List getAuditRecordsForLog(Serializable logKey, Object filter)
    {
        if (logKey == null)
        {
            return new ArrayList();
        }
        SMAuditEntityLog log = null;

        log = (SMAuditEntityLog) auditLogs.get(logKey);

        if (log == null)
        {
            return new ArrayList();
        }
        else
        {
            return log.getAllLogRecords();
        }
    }
}
