package com.caldazo.service.spi.session;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server side of a session, reached over RMI. A session is known by its URN and the DN of
 * the server that serves it.
 */
public interface SessionRemote extends Remote {

    /**
     * Returns normally while the remote session answers; a session that cannot be reached fails
     * with a RemoteException.
     */
    public void ping() throws RemoteException;

    public void release() throws RemoteException;

    /**
     * With getServerDN, names the session this remote object serves.
     */
    public String getSessionURN() throws RemoteException;

    public String getServerDN() throws RemoteException;

    /**
     * @return the proxy the client works with
     */
    public Session makeProxy() throws RemoteException;
}
