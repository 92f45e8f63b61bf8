/*
 * Event session server for resource types: the constructor registers it under the entity name
 * "RESOURCETYPE", and makeProxy hands clients a GenericEventProxy bound to the same name and to
 * this server.
 */
package com.caldazo.sm.rm.dom.type.events;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSessionRemote;
import com.caldazo.om.sessions.Session;
import com.caldazo.sm.rm.om.sessions.GenericEventProxy;
import com.caldazo.sm.rm.om.sessions.GenericEventServer;

import java.rmi.RemoteException;

/**
 * Resource type Event Session Server.
 */
public class RTEventSessionServer extends GenericEventServer
        implements EventSessionRemote {

    public RTEventSessionServer() throws RemoteException {

        super("RESOURCETYPE");
    }

    /**
     * @see com.caldazo.om.sessions.SessionRemote
     *     #makeProxy()
     */
    public Session makeProxy()
            throws RemoteException, OMIllegalStateException {

        try {
            return new GenericEventProxy("RESOURCETYPE", this);

        } catch (Exception x) {
            // Any failure while building the proxy reaches the client as a RemoteException that
            // carries only the message.
            throw new RemoteException (x.getMessage ());
        }
    }
}
