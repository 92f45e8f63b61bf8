package com.caldazo.service.spi.transfer;

import com.caldazo.service.OMException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote iterator over entity values, read in batches. An empty batch means the end.
 */
public interface EntityValueIterator extends Remote {

    /**
     * Returns up to <code>howMany</code> next values; an empty array once all were read.
     */
    public EntityValue[] getNext(int howMany) throws OMException, RemoteException;

    /**
     * Frees the resources held by the iterator; it can no longer be read.
     */
    public void release() throws RemoteException;
}
