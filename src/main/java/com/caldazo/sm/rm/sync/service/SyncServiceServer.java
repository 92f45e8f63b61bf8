/*
 * Keeps one synchronisation session per server and applies it to the resource tables. startSession
 * resolves the type by name and empties the buffer, sendResources collects rows keyed by their
 * first column, and commitSession compares them with the stored resources of the type, creates
 * those missing, for SYNC deletes those not sent, then empties the buffer. Every public method is
 * synchronized on the server, so concurrent callers share one session. Dumps load all matching
 * rows into memory and export them as a remote iterator that is read in slices.
 */
package com.caldazo.sm.rm.sync.service;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.sessions.GenericSessionServer;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementServerReference;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionServer;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSessionServer;
import com.caldazo.sm.rm.persist.PersistenceManager;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server of the resource synchronisation session ("ResourcesSync"/"Management"). The resources
 * sent in a session are kept until the commit, which creates the new ones through the resource
 * server and, for a SYNC, deletes the resources of the type that were not sent.
 */
public class SyncServiceServer extends GenericSessionServer implements SyncService {

    static final long serialVersionUID = 1L;

    /**
     * SyncServiceProxy uses these too, so proxy and server report the same types.
     */
    public static final String SESSION_TYPE = "Management";
    public static final String ENTITY_TYPE = "ResourcesSync";

    /**
     * The commit relies on this column order: id first, user label second.
     */
    private static final String SELECT_RESOURCES =
        "SELECT id, userlabel, description FROM sa_res_resource WHERE deleted = 0 AND isgroup = 0 AND resourcetypeid = ? ORDER BY userlabel";
    /**
     * reslevel is always 0 in the alias and tag dumps.
     */
    private static final String SELECT_ALIASES =
        "SELECT r.userlabel, 0 AS reslevel, al.alias, al.datasource FROM sa_res_resource r, sa_res_resalias al"
        + " WHERE r.deleted = 0 AND al.deleted = 0 AND al.resourcepkuid = r.id AND r.resourcetypeid = ? ORDER BY r.userlabel";
    private static final String SELECT_TAGS =
        "SELECT r.userlabel, 0 AS reslevel, t.name FROM sa_res_resource r, sa_res_restags t"
        + " WHERE r.deleted = 0 AND t.deleted = 0 AND t.resourceid = r.id AND r.resourcetypeid = ? ORDER BY r.userlabel";

    private final RTManagementSessionServer rtServer;

    /**
     * Null until startSession finds a type; checkSession rejects sends, commits and dumps while it
     * is null.
     */
    private ResourceTypeValue type = null;

    /**
     * Maps user label to row. A later row with the same label replaces the earlier one but keeps
     * its place in iteration order.
     */
    private final Map<String, Object[]> rows = new LinkedHashMap<String, Object[]>();

    public SyncServiceServer(RTManagementSessionServer rtServer) throws RemoteException {
        super(SESSION_TYPE, ENTITY_TYPE);
        this.rtServer = rtServer;
    }

    public Session makeProxy() throws RemoteException, OMIllegalStateException {
        return new SyncServiceProxy(this);
    }

    public synchronized void startSession(String resourceType) throws RemoteException {
        try {
            // If the lookup throws, type and rows keep their previous values. If it returns null,
            // type is cleared and a session must be started again.
            type = rtServer.findResourceTypeByName(resourceType);
        } catch (Exception e) {
            category.error(e);
            throw new RemoteException(e.getMessage());
        }
        if (type == null) {
            throw new RemoteException("Unknown resource type " + resourceType);
        }
        rows.clear();
    }

    public synchronized void createTempTable(String resourceType) throws RemoteException {
        // Same as startSession; no table is created here.
        startSession(resourceType);
    }

    public synchronized void sendResources(Object[][] resources) throws RemoteException {
        checkSession();
        for (int i = 0; i < resources.length; i++) {
            // Rows that are null, empty or lack a label are skipped silently.
            if (resources[i] != null && resources[i].length > 0 && resources[i][0] != null) {
                rows.put(resources[i][0].toString(), resources[i]);
            }
        }
    }

    public synchronized void commitSession(CommitOperation operation) throws RemoteException {
        checkSession();
        ResourceManagementSessionServer server = ResourceManagementServerReference.instance().getServer();
        try {
            Map<String, Integer> existing = new HashMap<String, Integer>();
            // MAX_VALUE keeps the iterator unexported, and its rows are read here directly.
            Object[][] current = read(SELECT_RESOURCES, Integer.MAX_VALUE).rows;
            for (int i = 0; i < current.length; i++) {
                // Maps label to id, so the same label twice keeps the last id. Labels must match
                // exactly, case included.
                existing.put((String) current[i][1], ((Number) current[i][0]).intValue());
            }
            for (Map.Entry<String, Object[]> row : rows.entrySet()) {
                // Removing the matches leaves in existing only the stored resources that were not
                // sent, which SYNC then deletes. For example, with A and B stored and B and C
                // sent, C is created and, for SYNC, A is deleted.
                if (existing.remove(row.getKey()) == null) {
                    ResourceContent value = new ResourceContent();
                    value.setUserLabel(row.getKey());
                    // The time zone is taken from the second column only when the type has a time
                    // zone index. A value that is not an Integer fails the cast and ends the
                    // commit as a RemoteException.
                    if (type.getTZIndex() >= 0 && row.getValue().length > 1 && row.getValue()[1] != null) {
                        value.setTimezone((Integer) row.getValue()[1]);
                    }
                    value.setResourceTypeKey(type.getEntityKey());
                    value.setCreator(ENTITY_TYPE);
                    value.setCreationDate(new Date());
                    server.createResource(value);
                }
            }
            if (operation == CommitOperation.SYNC) {
                for (Map.Entry<String, Integer> gone : existing.entrySet()) {
                    // Looked up by label and type label; a resource that is no longer found is
                    // skipped.
                    ResourceValue value = server.queryResource(gone.getKey(), type.getUserLabel(), null, false);
                    if (value != null) {
                        server.deleteResource(value);
                    }
                }
            }
        } catch (RemoteException e) {
            // Passed on unchanged and not logged again here.
            throw e;
        } catch (Exception e) {
            category.error(e);
            throw new RemoteException(e.getMessage());
        } finally {
            // The buffer is emptied even when the commit fails, so the rows must be sent again
            // before a retry; type stays set.
            rows.clear();
        }
    }

    public synchronized void rollback() throws RemoteException {
        // Only the buffer is cleared; the type stays, so rows can be sent again at once.
        rows.clear();
    }

    public synchronized SyncDumpIterator dump() throws RemoteException {
        // Passing 0 exports the iterator so the client can page through it.
        return read(SELECT_RESOURCES, 0);
    }

    public synchronized SyncDumpIterator dumpAliases() throws RemoteException {
        return read(SELECT_ALIASES, 0);
    }

    public synchronized SyncDumpIterator dumpTags() throws RemoteException {
        return read(SELECT_TAGS, 0);
    }

    private void checkSession() throws RemoteException {
        if (type == null) {
            throw new RemoteException("No synchronisation session started");
        }
    }

    /**
     * Reads the rows of the query for the session's type. A dump is exported as a remote
     * iterator; the commit reads the rows in place (inPlace not 0).
     */
    private DumpIterator read(String sql, int inPlace) throws RemoteException {
        checkSession();
        GenericPoolConnection connx = null;
        try {
            // Takes a connection from the read pool, released in the outer finally on every path.
            connx = PersistenceManager.getPersistenceManager().getDatabaseSession().getConnection(PoolType.read);
            PreparedStatement st = connx.getConnection().prepareStatement(sql);
            try {
                // The only parameter of the three queries is the type's primary key.
                st.setObject(1, type.getEntityKey().getPrimaryKey());
                ResultSet rs = st.executeQuery();
                ResultSetMetaData meta = rs.getMetaData();
                int n = meta.getColumnCount();
                int[] types = new int[n];
                String[] names = new String[n];
                for (int i = 0; i < n; i++) {
                    types[i] = meta.getColumnType(i + 1);
                    // Labels are lowercased, e.g. "reslevel", whatever case the database returns.
                    names[i] = meta.getColumnLabel(i + 1).toLowerCase();
                }
                List<Object[]> result = new ArrayList<Object[]>();
                while (rs.next()) {
                    Object[] row = new Object[n];
                    for (int i = 0; i < n; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    result.add(row);
                }
                // Every row is already in memory before the iterator exists.
                return new DumpIterator(types, names, result.toArray(new Object[result.size()][]), inPlace == 0);
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            category.error(e);
            throw new RemoteException(e.getMessage());
        } catch (RemoteException e) {
            // Already meant for the caller, e.g. from checkSession or from the export.
            throw e;
        } catch (Exception e) {
            category.error(e);
            throw new RemoteException(e.getMessage());
        } finally {
            if (connx != null) {
                connx.release();
            }
        }
    }

    /**
     * The rows of a dump, sent in slices.
     */
    private static class DumpIterator implements SyncDumpIterator {

        private final int[] types;
        private final String[] names;
        private final Object[][] rows;
        /**
         * Index of the first row not yet returned.
         */
        private int next = 0;

        DumpIterator(int[] types, String[] names, Object[][] rows, boolean export) throws RemoteException {
            this.types = types;
            this.names = names;
            this.rows = rows;
            if (export) {
                // Port 0 lets RMI choose the port.
                UnicastRemoteObject.exportObject(this, 0);
            }
        }

        public int[] types() {
            return types;
        }

        public String[] names() {
            return names;
        }

        /**
         * Returns consecutive slices until the rows run out, then null. For example, 5 rows read
         * with howMany 2 come back as 2, 2, 1, then null. A howMany of 0 returns an empty slice
         * without advancing.
         */
        public synchronized Object[][] rows(int howMany) {
            if (next >= rows.length) {
                return null;
            }
            int end = Math.min(rows.length, next + howMany);
            Object[][] slice = new Object[end - next][];
            System.arraycopy(rows, next, slice, 0, slice.length);
            next = end;
            return slice;
        }

        public void release() {
            try {
                // Forced unexport. An iterator read in place was never exported, so that failure
                // is ignored.
                UnicastRemoteObject.unexportObject(this, true);
            } catch (Exception e) {
                // not exported
            }
        }
    }
}
