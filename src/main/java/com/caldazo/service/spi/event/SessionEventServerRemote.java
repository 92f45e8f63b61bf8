package com.caldazo.service.spi.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote end of an event server: clients subscribe their listener to it.
 */
public interface SessionEventServerRemote extends Remote {

    public void subscribe(SessionEventListenerRemote listener) throws RemoteException;

    public void unsubscribe(SessionEventListenerRemote listener) throws RemoteException;

    /**
     * A RemoteException marks the server as down for the client, which subscribes again on a later
     * check.
     */
    public void ping() throws RemoteException;
}
