package com.caldazo.service.spi.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote end a client exports for one subject; its event server sends every event to it.
 */
public interface SessionEventListenerRemote extends Remote {

    /**
     * Gets every event of the subject; the client picks the callbacks by event type.
     */
    public void onEvent(SessionEvent event) throws RemoteException;
}
