package com.caldazo.agent.cmd.spi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Callback interface invoked by remote agent 
 *
 */
public interface CmdCallbackRemote extends Remote {

    /**
     * Notify the callback of the command result.
     * The callback MUST rely on the status flag to perform appropriate action
     * @param status
     * @throws RemoteException
     */
    public void notifyStatus(CmdStatus status) throws RemoteException;
    
    /**
     * Checks that the callback is still reachable.
     * @throws RemoteException
     */
    public void ping() throws RemoteException;

    /**
     * Receive message on-the-fly during task execution not returned by the command result
     *
     * @param message
     * @throws RemoteException
     */
    public void trace(String message) throws RemoteException;
}
