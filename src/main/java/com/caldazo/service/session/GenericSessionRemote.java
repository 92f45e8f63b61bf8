package com.caldazo.service.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base of the remote sessions: exported over RMI when built, known by its session URN and the
 * DN of its server. A subclass makes the proxy its clients work with.
 */
public abstract class GenericSessionRemote extends UnicastRemoteObject implements SessionRemote {

    private static final long serialVersionUID = -3015564930128947301L;

    private final String sessionURN;

    private final String serverDN;

    protected GenericSessionRemote(String sessionURN, String serverDN) throws RemoteException {
        // Exports the session on an anonymous port; a failed export throws RemoteException from
        // the constructor.
        super();
        // Not checked for null here; SessionRegistrar refuses a null URN or DN when binding.
        this.sessionURN = sessionURN;
        this.serverDN = serverDN;
    }

    public String getSessionURN() {
        return sessionURN;
    }

    public String getServerDN() {
        return serverDN;
    }

    /**
     * Answers when the session is reachable.
     */
    public void ping() {
    }

    /**
     * Stops serving the session.
     */
    public void release() throws RemoteException {
        try {
            // Forced, so calls in progress are cut off and clients get remote errors from then on.
            UnicastRemoteObject.unexportObject(this, true);
        } catch (NoSuchObjectException e) {
            // already released
        }
    }

    public abstract Session makeProxy() throws RemoteException;

    protected CTLogger getLogger(Object source) {
        return LoggingManager.getLogger(source.getClass());
    }

    public String toString() {
        return getClass().getName() + "[" + sessionURN + "/" + serverDN + "]";
    }
}
