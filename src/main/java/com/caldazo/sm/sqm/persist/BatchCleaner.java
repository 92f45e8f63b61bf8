/*
 * Deletes the rows of one batch from every registered table before that batch is processed.
 * createBatchCleaner looks up a BatchInitRegistration from the component manager and registers the
 * new cleaner with it, returning null when none is available. registerRelation keeps a table only
 * if it has a VARCHAR BATCH column and a DATE or TIMESTAMP STARTTIME column, and stores one
 * parametrised DELETE for it. start copies the batch id and interval start into the single inner
 * Executor, whose run method carries out all stored deletes inside one transaction on a pooled
 * connection.
 */
package com.caldazo.sm.sqm.persist;

import com.caldazo.component.ComponentManager;
import com.caldazo.jdbc.connection.ConnectionController;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.session.Session;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchInitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchInitRegistration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

public final class BatchCleaner implements BatchInitActor {
        /**
         * Column names used both for the field lookups in registerRelation and inside the
         * generated DELETE text.
         */
        static final String BATCHID = "BATCH";

        static final String STARTTIME = "STARTTIME";

        /**
         * Index-aligned with tables: entry i deletes from the table at index i, and the row-count
         * log in Executor.run relies on that pairing.
         */
        private final ArrayList deleteStatementsStr = new ArrayList();

        private final ArrayList tables = new ArrayList();

        private final CTLogger trace;

        private final Session session;

        private final Executor executor;

        /**
         * Returns null when no BatchInitRegistration is found or the lookup throws, so callers
         * must check the result, as Persistence does.
         */
        static public BatchCleaner createBatchCleaner(final Session session) {
            final ComponentManager mgr = ComponentManager.getInstance();
            BatchInitRegistration reg = null;

            try {
                // Any exception from the lookup is swallowed and treated the same as a missing
                // implementation.
                reg = (BatchInitRegistration) mgr.getImplementation(BatchInitRegistration.class);
            } catch (Exception ex) {
            }

            if (reg == null) {
                return null;
            }

            final BatchCleaner cleaner = new BatchCleaner(session);
            reg.registerInitial(cleaner);
            return cleaner;
        }

        BatchCleaner(Session session) {
            this.trace = LoggingManager.getLogger(this.getClass());
            this.session = session;
            executor = new Executor();
        }

        public void registerRelation(Relation relation) {
            // A table already registered under the same relation name is ignored, so repeated
            // getRelation calls add no duplicate DELETE.
            for (int i = 0; i < tables.size(); i++) {
                if (tables.get(i).equals(relation.getRelationName())) {
                    return;
                }
            }

            FieldDescriptor fd = relation.lookup(BATCHID);
            if (fd == null) {
                return;
            }
            // BATCH must be VARCHAR because its parameter is bound with setString; any other type
            // drops the table, logging only at debug level 1.
            if (fd.getTypeSQLCode() != Types.VARCHAR) {
                if (trace.isDebug1On()) {
                    trace.debug1(new StringBuffer().append("Relation ").append(relation.getRelationName()).append(
                            " Field ").append(BATCHID).append(" has invalid type, string expected").toString());
                }
                return;
            }

            FieldDescriptor sfd = relation.lookup(STARTTIME);
            if (sfd == null) {
                return;
            }

            // Example: relation KQI_X with a TIMESTAMP STARTTIME yields "DELETE FROM KQI_X WHERE
            // BATCH = ? AND STARTTIME = ?", and KQI_X is appended to tables at the matching index.
            switch (sfd.getFieldType().getTypeSQLCode()) {
            case Types.TIMESTAMP:
            case Types.DATE: {
                String del = new StringBuffer().append("DELETE FROM ").append(relation.getRelationName()).append(
                        " WHERE ").append(BATCHID).append(" = ?").append(" AND ").append(STARTTIME).append(" = ?")
                        .toString();
                deleteStatementsStr.add(del);
                tables.add(relation.getRelationName());
                if (trace.isDebug4On()) {
                    trace.debug4(new StringBuffer().append("Add cleaning statement ").append(del).toString());
                }
                return;
            }

            // Any other STARTTIME type leaves the table unregistered.
            default: {
                if (trace.isDebug1On()) {
                    trace.debug1(new StringBuffer().append("Relation ").append(relation.getRelationName()).append(
                            " Field ").append(STARTTIME).append(" has invalid type, date/timestamp expected")
                            .toString());
                }
            }
            }
        }

        /**
         * Intercept the incoming batch for clean DB records before it is processed by spooler
         * 
         * @param batch BatchData
         */
        public void start(final BatchData batch) {
            // Without registered tables there is nothing to delete, so no connection is opened.
            if (tables.size() == 0) {
                return;
            }

            // Only batches whose status is 1 are cleaned; every other status is skipped.
            if (batch.getStatus() != 1) {
                return;
            }

            // The one Executor instance holds the per-call parameters, overwritten on each start;
            // startTime is changed in place rather than replaced.
            executor.batchId = batch.getBatchId();
            executor.startTime.setTime(batch.getTimeInterval().getStart().getTime());

            if (trace.isDebug4On()) {
                trace.debug4(new StringBuffer().append("Cleaning records for batch ").append(executor.batchId)
                        .toString());
            }

            // A ConnectionException is logged and not rethrown, so start returns normally even
            // when no rows were deleted.
            try {
                executor.execute();
            } catch (ConnectionException ex) {
                trace.error(ex);
            }
        }

        private final class Executor extends ConnectionController {
            String batchId;

            Timestamp startTime = new Timestamp(0);

            Executor() {
                super(BatchCleaner.this.session, BatchCleaner.this.trace);
            }

            /**
             * Runs every stored DELETE with the current batch id and start time, commits them
             * together and always closes the connection.
             */
            public void run(GenericPoolConnection connection) throws ConnectionException, SQLException {
                Connection sql = connection.getConnection();
                // Auto-commit is switched off so the deletes of all tables are committed as one
                // transaction.
                sql.setAutoCommit(false);

                try {
                    // One count per statement; a statement that fails keeps its count at 0.
                    final int[] rows = new int[deleteStatementsStr.size()];
                    for (int i = 0; i < deleteStatementsStr.size(); i++) {
                        PreparedStatement statement = null;

                        try {
                            statement = sql.prepareStatement((String) deleteStatementsStr.get(i));
                            statement.setString(1, batchId);
                            statement.setTimestamp(2, startTime);
                            rows[i] = statement.executeUpdate();
                        } catch (SQLException ex) {
                            // A failing statement is logged and the loop moves on, so the other
                            // tables are still cleaned and the commit still applies their deletes.
                            trace.error(ex);
                        } finally {
                            if (statement != null) {
                                try {
                                    statement.close();
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }

                    sql.commit();
                    // Clearing the local reference marks a successful commit, so the finally block
                    // rolls back only when commit was not reached.
                    sql = null;

                    if (trace.isDebug1On()) {
                        for (int i = 0; i < rows.length; i++) {
                            // Example: counts {12, 0} for tables {A, B} log "Deleted 12 rows from
                            // A" and "Deleted 0 rows from B", each followed by the batch id.
                            trace.debug1(new StringBuffer().append("Deleted ").append(rows[i]).append(" rows from ")
                                    .append((String) tables.get(i)).append(" for batch id ").append(batchId).toString());
                        }
                    }
                } finally {
                    if (sql != null) {
                        sql.rollback();
                    }
                    // The connection is closed whether the deletes succeeded or not.
                    connection.close();
                }
            }
        }
    }
