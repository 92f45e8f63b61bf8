/*
 * Server side of the resource event session: it gives GenericEventServer the "RESOURCES" tag and,
 * on makeProxy, wraps itself in a ResourceEventSessionProxy that clients use.
 */
package com.caldazo.sm.rm.dom.resource.events;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.sm.rm.om.sessions.GenericEventServer;

import java.rmi.RemoteException;

/**
 * Resource Event Session Server.
 */
public class ResourceEventSessionServer extends GenericEventServer
        implements ResourceEventSessionRemote {

    static final long serialVersionUID = -2451844562545153347L;

    public ResourceEventSessionServer() throws RemoteException {

        super("RESOURCES");
    }

    /**
     * @see com.caldazo.om.sessions.SessionRemote
     *     #makeProxy()
     */
    public Session makeProxy()
            throws RemoteException, OMIllegalStateException {


        try {
            return new ResourceEventSessionProxy(this);

        } catch (Exception x) {
            // Any failure building the proxy becomes a RemoteException that carries only the
            // original message.
            throw new RemoteException (x.getMessage ());
        }
    }
}
