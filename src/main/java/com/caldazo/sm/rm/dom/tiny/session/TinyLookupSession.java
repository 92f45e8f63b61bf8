package com.caldazo.sm.rm.dom.tiny.session;

import com.caldazo.om.sessions.Session;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.tiny.TinyGroup;
import com.caldazo.sm.rm.dom.tiny.TinyResource;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.rmi.RemoteException;

/**
 * Session for looking up reduced resources and groups.
 */
public interface TinyLookupSession extends Session {

    /**
     * Fills calculated fields for a set of TinyResources.
     */
    TinyResource[] fill(TinyResource[] resources, TinyGroup[] groups)
            throws RemoteException;

    /**
     * Lookup resources and groups.
     */
    public ResourceIterator lookup(ResourceFilterList filter, int entityType)
            throws RemoteException;

    /**
     * Ping. 
     */
    public void ping() throws RemoteException;

    /**
     * Looks up the groups of a resource.
     */
    public TinyGroup[] lookupGroupsByResource(Integer resourceKey, Integer rollupId)
            throws RemoteException;
}
