/*
 * Client-side lookup session that passes each call unchanged to the remote reference given at
 * construction and returns its result or RemoteException. getSession obtains an instance from the
 * shared session locator by the entity and session type names and the "DEFAULT" name.
 */
package com.caldazo.sm.rm.dom.tiny.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.tiny.TinyConstants;
import com.caldazo.sm.rm.dom.tiny.TinyGroup;
import com.caldazo.sm.rm.dom.tiny.TinyResource;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.rmi.RemoteException;

/**
 * Client side proxy delegating to the remote lookup session.
 */
public class TinyLookupSessionProxy extends GenericSession implements
        TinyLookupSession {

    /** serialVersionUID. */
    private static final long serialVersionUID = 1932414558135310365L;
    /** Logging. */
    private final transient CTLogger trace = LoggingManager.getLogger(getClass());
    /** Remote reference. */
    private TinyLookupSessionRemote remote;

    /**
     * Creates a proxy for the given remote session.
     */
    public TinyLookupSessionProxy(TinyLookupSessionRemote remote) {
        // Registers the proxy under the same session and entity type names that getSession later
        // asks the locator for.
        super(TinyConstants.SESSION_TYPE, TinyConstants.ENTITY_TYPE);
        // Every lookup method dereferences this field, so a null remote makes each call throw
        // NullPointerException.
        this.remote = remote;
    }

    /* (non-Javadoc)
     * @see com.caldazo.om.support.sessions.GenericSession#getTraceAccess()
     */
    @Override
    protected CTLogger getTraceAccess() {
        // Gives GenericSession this class's logger for its tracing.
        return this.trace;
    }

    /**
     * Fills calculated fields for a set of TinyResources.
     */
    public TinyResource[] fill(TinyResource[] resources, TinyGroup[] groups)
            throws RemoteException {
        // Arrays are passed across to the remote session and the remote result is returned as is.
        return remote.fill(resources, groups);
    }

    /**
     * Factory method.
     */
    public static TinyLookupSessionProxy getSession() throws OMException {
        SessionLocator locator = SessionLocatorImpl.getSessionLocator();
        // The cast throws ClassCastException if the locator returns a session of another class for
        // these names.
        return (TinyLookupSessionProxy) locator
                .lookupSession(TinyConstants.ENTITY_TYPE,
                        TinyConstants.SESSION_TYPE, "DEFAULT");
    }

    /**
     * Lookup resources and groups.
     */
    public ResourceIterator lookup(ResourceFilterList filter, int entityType)
            throws RemoteException {
        return remote.lookup(filter, entityType);
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.rm.dom.tiny.session.TinyLookupSession#ping()
     */
    public void ping() throws RemoteException {
        // A plain round trip; a failed connection surfaces as RemoteException to the caller.
        remote.ping();
    }

    /**
     * Looks up the groups of a resource.
     */
    public TinyGroup[] lookupGroupsByResource(Integer resourceKey, Integer rollupId)
            throws RemoteException {
        // Both keys are forwarded unchanged, nulls included.
        return remote.lookupGroupsByResource(resourceKey, rollupId);
    }       
}
