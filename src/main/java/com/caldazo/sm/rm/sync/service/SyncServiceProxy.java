/*
 * Client-side session object for resource synchronisation. It registers with the same session and
 * entity types as SyncServiceServer and forwards every call unchanged to the remote SyncService it
 * wraps. The order of calls (start a session, send rows, then commit or roll back) and any errors
 * are therefore those of the server.
 */
package com.caldazo.sm.rm.sync.service;

import com.caldazo.om.support.sessions.GenericSession;

import java.rmi.RemoteException;

/**
 * Client side of the resource synchronisation session: hands each call on to the server.
 */
public class SyncServiceProxy extends GenericSession {

    private static final long serialVersionUID = 1L;

    /**
     * Stub of the server, to which every method delegates.
     */
    private final SyncService remote;

    public SyncServiceProxy(SyncService remote) {
        super(SyncServiceServer.SESSION_TYPE, SyncServiceServer.ENTITY_TYPE);
        this.remote = remote;
    }

    public void startSession(String resourceType) throws RemoteException {
        remote.startSession(resourceType);
    }

    public void createTempTable(String resourceType) throws RemoteException {
        remote.createTempTable(resourceType);
    }

    public void sendResources(Object[][] rows) throws RemoteException {
        remote.sendResources(rows);
    }

    public void commitSession(SyncService.CommitOperation operation) throws RemoteException {
        remote.commitSession(operation);
    }

    public void rollback() throws RemoteException {
        remote.rollback();
    }

    public SyncDumpIterator dump() throws RemoteException {
        // The returned iterator is the server's exported one, so release it after reading.
        return remote.dump();
    }

    public SyncDumpIterator dumpAliases() throws RemoteException {
        return remote.dumpAliases();
    }

    public SyncDumpIterator dumpTags() throws RemoteException {
        return remote.dumpTags();
    }
}
