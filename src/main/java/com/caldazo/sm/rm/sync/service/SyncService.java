package com.caldazo.sm.rm.sync.service;

import com.caldazo.om.sessions.SessionRemote;

import java.rmi.RemoteException;

/**
 * The resource synchronisation session ("ResourcesSync"/"Management"): an adapter sends the
 * complete list of the resources of one type, then commits it either as the new content of the
 * type (SYNC: resources not sent are deleted) or as additions (APPEND).
 */
public interface SyncService extends SessionRemote {

    /** How the resources sent are committed. */
    public enum CommitOperation { SYNC, APPEND }

    /**
     * Fails for an unknown type name; otherwise discards any resources sent before.
     */
    public void startSession(String resourceType) throws RemoteException;

    /**
     * Behaves as startSession for the named type.
     */
    public void createTempTable(String resourceType) throws RemoteException;

    /**
     * @param rows one row per resource: user label, then the time zone id when the type has one
     */
    public void sendResources(Object[][] rows) throws RemoteException;

    /**
     * Either operation creates only the sent labels not yet stored; the sent rows are discarded
     * even when the commit fails.
     */
    public void commitSession(CommitOperation operation) throws RemoteException;

    public void rollback() throws RemoteException;

    /** The resources of the session's type: user label, level, description. */
    public SyncDumpIterator dump() throws RemoteException;

    /** The aliases of the session's type: user label, level, alias, data source. */
    public SyncDumpIterator dumpAliases() throws RemoteException;

    /** The tags of the session's type: user label, level, tag. */
    public SyncDumpIterator dumpTags() throws RemoteException;
}
