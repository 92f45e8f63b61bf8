package com.caldazo.sm.rm.dom.tiny.session;

import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.tiny.TinyGroup;
import com.caldazo.sm.rm.dom.tiny.TinyResource;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.rmi.RemoteException;

/**
 * Remote interface of the lookup session.
 */
public interface TinyLookupSessionRemote extends SessionRemote {

    /**
     * Fills calculated fields for a set of TinyResources.
     */
    public TinyResource[] fill(TinyResource[] resources, TinyGroup[] groups)
            throws RemoteException;
    
    /**
     * Lookup resources and groups.
     */
    public ResourceIterator lookup(ResourceFilterList filter, int entityType)
        throws RemoteException;
    
    /**
     * Looks up the groups of a resource.
     */
    public TinyGroup[] lookupGroupsByResource(Integer resourceKey, Integer rollupId)
    throws RemoteException;
}
