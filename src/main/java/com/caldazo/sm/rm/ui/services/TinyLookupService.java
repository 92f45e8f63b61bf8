/*
 * Gives client code a lookup session for reduced resources and groups. The session is located
 * lazily by activate, cached in a field guarded by the instance lock, and re-activated on demand
 * by getSession. fill and queryForResources drop the cached session after a RemoteException, so
 * the next call locates a fresh one. queryForResources builds a filter from the rollup levels of a
 * type read from the resource type cache. It then runs the lookup, hands the iterator to the
 * command and releases the iterator afterwards.
 */
package com.caldazo.sm.rm.ui.services;

import com.caldazo.gui.command.Command;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.tiny.TinyConstants;
import com.caldazo.sm.rm.dom.tiny.TinyGroup;
import com.caldazo.sm.rm.dom.tiny.TinyResource;
import com.caldazo.sm.rm.dom.tiny.session.TinyLookupSession;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.rmi.RemoteException;

/**
 * Client service on the resource lookup session (reduced resources and groups).
 */
public class TinyLookupService extends AbstractOMService {

    private final CTLogger log = LoggingManager.getLogger(TinyLookupService.class);

    /**
     * Null until activate succeeds, and null again after close or a remote failure; it is read and
     * written under the instance lock.
     */
    private TinyLookupSession session = null;

    public TinyLookupService() {
        super("TinyLookupService", "Resource lookup");
    }

    protected String getSessionUrn() {
        return TinyConstants.ENTITY_TYPE;
    }

    public synchronized boolean activate() {
        try {
            // Only the first successful lookup is kept; later calls return true without a new
            // lookup.
            if (session == null) {
                session = (TinyLookupSession) SessionLocatorImpl.getSessionLocator().lookupSession(
                        TinyConstants.ENTITY_TYPE, TinyConstants.SESSION_TYPE, "DEFAULT");
            }
            return true;
        } catch (OMException e) {
            log.warn("service " + getName() + " not activated: " + e);
            // Cleared so that isActive reports false and getSession retries on its next call.
            session = null;
            return false;
        }
    }

    public synchronized boolean isActive() {
        return session != null;
    }

    public synchronized void close() {
        super.close();
        session = null;
    }

    private synchronized TinyLookupSession getSession() throws OMException {
        // Activates on demand; a failed activation reaches the caller as an
        // OMIllegalStateException.
        if (session == null && !activate()) {
            throw new OMIllegalStateException("no " + TinyConstants.ENTITY_TYPE + " session");
        }
        return session;
    }

    /**
     * Fills the calculated fields of resources and groups.
     *
     * @return the filled resources, in request order
     */
    public TinyResource[] fill(TinyResource[] resources, TinyGroup[] groups) throws OMException {
        // The session is taken under the lock, but fill is not synchronized, so the remote call
        // below runs without holding it.
        TinyLookupSession s = getSession();
        try {
            return s.fill(resources, groups);
        } catch (RemoteException e) {
            // Forgets the session so the next call locates a new one; the remote failure is
            // rethrown wrapped in an OMIllegalStateException.
            synchronized (this) {
                session = null;
            }
            throw new OMIllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Looks up the resources and/or groups of a resource type (all its rollup levels but the
     * total resource) and calls the command back with the {@link ResourceIterator} of the result.
     * The iterator is released when the command returns.
     *
     * @param what the TinyConstants LOOKUP_ flags
     */
    public void queryForResources(Command command, ResourceTypeKey typeKey, int what) {
        ResourceIterator iterator = null;
        try {
            // Its return value is unused; the cache is read from the RTCache singleton below,
            // which may still be null.
            ServiceManager.getServiceManager().lookupService(RTCacheService.class);
            RTCache cache = RTCache.getInstance();
            CachedResourceType type = cache == null ? null : cache.getResourceType(typeKey);
            if (type == null) {
                log.warn("resource type not found: " + typeKey);
                command.cancelled();
                return;
            }
            ResourceFilterList filter = new ResourceFilterList();
            RollupLevel[] levels = type.getLevels();
            // Each level except the total resource is merged; for example, what with only
            // LOOKUP_RESOURCES set merges each level with resources true and groups false. Null
            // levels are skipped, and a null array leaves the filter empty.
            for (int i = 0; levels != null && i < levels.length; i++) {
                if (levels[i] != null && levels[i].getLevel() != RollupLevel.TOTAL_RESOURCE) {
                    filter.merge(levels[i], (what & TinyConstants.LOOKUP_RESOURCES) != 0,
                            (what & TinyConstants.LOOKUP_GROUPS) != 0, false);
                }
            }
            iterator = getSession().lookup(filter, what);
            command.callback(iterator);
        } catch (Exception e) {
            log.error(e);
            if (e instanceof RemoteException) {
                synchronized (this) {
                    session = null;
                }
            }
            command.cancelled();
        } finally {
            // Released whether or not the callback threw; null means the lookup never returned an
            // iterator.
            if (iterator != null) {
                try {
                    iterator.release();
                } catch (RemoteException e) {
                    log.warn(e);
                }
            }
        }
    }
}
