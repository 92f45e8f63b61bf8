/*
 * Event session server for technology categories: the constructor registers it under the entity
 * name "TECHNOLOGYCATEGORY", and makeProxy hands clients a GenericEventProxy bound to the same
 * name and to this server.
 */
package com.caldazo.sm.rm.dom.technology.events;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSessionRemote;
import com.caldazo.om.sessions.Session;
import com.caldazo.sm.rm.om.sessions.GenericEventProxy;
import com.caldazo.sm.rm.om.sessions.GenericEventServer;

import java.rmi.RemoteException;

/**
 * Technology category Event Session Server.
 */
public class TCEventSessionServer extends GenericEventServer
        implements EventSessionRemote {

    public TCEventSessionServer() throws RemoteException {

        super("TECHNOLOGYCATEGORY");
    }

    /**
     * @see com.caldazo.om.sessions.SessionRemote
     *     #makeProxy()
     */
    public Session makeProxy()
            throws RemoteException, OMIllegalStateException {

        try {
            return new GenericEventProxy("TECHNOLOGYCATEGORY", this);

        } catch (Exception x) {
            // Any failure while building the proxy reaches the client as a RemoteException that
            // carries only the message.
            throw new RemoteException (x.getMessage ());
        }
    }
}
