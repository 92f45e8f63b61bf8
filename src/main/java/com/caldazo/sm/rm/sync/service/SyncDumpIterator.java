package com.caldazo.sm.rm.sync.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote iterator over the rows of a dump.
 */
public interface SyncDumpIterator extends Remote {

    /** @return the java.sql.Types of the columns */
    public int[] types() throws RemoteException;

    /** @return the names of the columns */
    public String[] names() throws RemoteException;

    /** @return the next rows, at most howMany, or null at the end */
    public Object[][] rows(int howMany) throws RemoteException;

    /**
     * Stops exporting the iterator on the server; its rows cannot be read through it afterwards.
     */
    public void release() throws RemoteException;
}
