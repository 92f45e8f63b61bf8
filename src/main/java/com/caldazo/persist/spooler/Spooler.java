/*
 * Buffers insert records from any thread and writes them over one write connection taken from a
 * session loaded from the configured file. Each registerPersistenceContext call appends one slot
 * to the parallel lists contexts, statements and batchedRows, and the slot's index is the
 * identifier used by later calls. persistPrepared only appends to the queue and may wake the
 * writer thread; flush drains the queue, binds each record, executes the batches, and either
 * commits or keeps the records in uncommitted for replay. Code touching the connection or
 * statements runs under the spooler's monitor; the queue and contexts have their own.
 */
package com.caldazo.persist.spooler;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.Schema;
import com.caldazo.jdbc.relation.dictionary.SchemaBroker;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.SessionManager;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.relational.peer.ContentParameterFinder;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Writes rows in the background: records handed to persistPrepared are queued, and a thread
 * writes the queue through the registered prepared statements, in JDBC batches, once
 * batchThreshold rows wait or every flushSleep milliseconds. The writes are committed each time
 * unless the settings ask for forced commits, when only commit() commits.
 */
public class Spooler implements Runnable {

    protected final CTLogger category = LoggingManager.getLogger(this.getClass());
    protected final String name;
    protected final SpoolerParams config;
    protected Session session = null;
    protected Schema schema = null;

    /** The registered contexts by identifier. */
    protected final List contexts = new ArrayList();
    /** The relations handed out by getRelation, by index. */
    protected final List relations = new ArrayList();
    /** Queued records: {Integer identifier, Object[] values}. */
    protected final LinkedList queue = new LinkedList();
    /**
     * Counts rows, not records: each queued record adds its context's rows per record, and the
     * total is compared with batchThreshold.
     */
    protected int queuedRows = 0;

    protected GenericPoolConnection connection = null;
    protected long connectionTime = 0L;
    /**
     * Indexed by identifier like contexts: each slot's prepared statement on the current
     * connection, null until bind prepares it or after closeConnection.
     */
    protected final List statements = new ArrayList();
    /**
     * Per identifier, rows added to the statement's batch since it was last executed.
     */
    protected final List batchedRows = new ArrayList();
    /** Records written since the last commit: {Integer identifier, Object[] values}. */
    protected final List uncommitted = new ArrayList();

    protected Thread thread = null;
    protected volatile boolean running = false;

    public Spooler(String name, SpoolerParams config) {
        this.name = name;
        this.config = config;
        try {
            this.session = new SessionManager().loadSession(config.sessionFile);
            String user = this.session.getConnectionDataSource().getUser();
            // The schema comes from the namespace named after the data source's user; any failure
            // here is logged and rethrown as IllegalStateException.
            this.schema = SchemaBroker.getSchemaBroker().lookup(SchemaNameSpace.getNameSpace(user));
        } catch (Exception exception) {
            this.category.error(exception);
            throw new IllegalStateException("The spooler " + name + " cannot read " + config.sessionFile
                    + ": " + exception.getMessage());
        }
        if (this.schema == null) {
            throw new IllegalStateException("No relations are declared in " + config.sessionFile);
        }
    }

    public Session getSession() {
        return this.session;
    }

    public SpoolerParams getConfig() {
        return this.config;
    }

    /**
     * The relation of a name (any case), or null.
     */
    public Relation lookupRelation(String name) {
        return this.schema.lookup(name);
    }

    /**
     * The relation of a name, or null; the relation is given an index (see getRelationIndex).
     */
    public Relation getRelation(String name) {
        Relation relation = this.schema.lookup(name);
        if (relation != null) {
            synchronized (this.relations) {
                // Each relation is added once, so its index is the order in which getRelation
                // first returned it.
                if (!this.relations.contains(relation)) {
                    this.relations.add(relation);
                }
            }
        }
        return relation;
    }

    /**
     * The index of a relation handed out by getRelation, -1 for others.
     */
    public int getRelationIndex(String name) {
        Relation relation = this.schema.lookup(name);
        synchronized (this.relations) {
            // A name the schema does not know gives null, which the list never holds, so the
            // result is -1.
            return this.relations.indexOf(relation);
        }
    }

    /**
     * Declares a relation not in the session file.
     */
    public void addRelation(Relation relation) {
        try {
            this.schema.add(relation);
        } catch (Exception exception) {
            throw new IllegalArgumentException(exception.getMessage(), exception);
        }
    }

    /**
     * Registers a prepared statement; the context returned holds its identifier.
     */
    public synchronized SpoolerContext registerPersistenceContext(SpoolerContext context) {
        synchronized (this.contexts) {
            // The identifier is the context's position; contexts is also locked because context()
            // reads it from threads that do not hold the spooler's monitor.
            context.setIdentifier(this.contexts.size());
            this.contexts.add(context);
        }
        this.statements.add(null);
        this.batchedRows.add(Integer.valueOf(0));
        return context;
    }

    /**
     * Queues a record of a registered statement (the values are copied).
     */
    public void persistPrepared(int identifier, Object[] values) {
        // clone makes a shallow copy: the caller may reuse its array, but the value objects
        // themselves are shared with the queue.
        Object[] record = new Object[] { Integer.valueOf(identifier), values.clone() };
        int rows = this.context(identifier).getRowsPerRecord();
        synchronized (this.queue) {
            this.queue.add(record);
            this.queuedRows += rows;
            // Example: with batchThreshold 100 and three rows per record, the 34th record brings
            // queuedRows to 102 and wakes the writer before the next flushSleep tick.
            if (this.queuedRows >= this.config.batchThreshold) {
                this.queue.notifyAll();
            }
        }
    }

    /**
     * Queues a record of a registered statement (the values are copied).
     */
    public void persistPreparedData(int identifier, Object[] values) {
        this.persistPrepared(identifier, values);
    }

    /**
     * Adds a record to the batch of its statement now, behind the rows already written.
     */
    public synchronized void persistPreparedDirect(int identifier, Object[] values) throws SQLException {
        // Bound on the caller's thread, not queued and not kept in uncommitted; it runs at the
        // next executeBatches or when the batch size is reached, and closeConnection discards it
        // if still pending.
        this.bind(identifier, values);
    }

    /**
     * The connection the spooler writes with.
     */
    public synchronized GenericPoolConnection getConnection() throws PoolException {
        if (this.connection == null) {
            this.connection = this.session.getConnection(PoolType.write);
            // Auto-commit is off so that only flush(true), close and commit end a transaction.
            this.connection.setAutoCommit(false);
            this.connectionTime = System.currentTimeMillis();
        }
        return this.connection;
    }

    /**
     * Starts the writing thread.
     */
    public synchronized void start() {
        if (this.thread != null) {
            return;
        }
        this.running = true;
        this.thread = new Thread(this, "Spooler-" + this.name);
        // A daemon thread does not keep the JVM alive, so queued records are written only if flush
        // or close runs first.
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public void run() {
        while (this.running) {
            synchronized (this.queue) {
                // running is checked under the queue's monitor, so close's notifyAll, also taken
                // under it, cannot slip in between the check and the wait.
                if (this.running && this.queuedRows < this.config.batchThreshold) {
                    try {
                        // A flushSleep of zero or less waits with no timeout, until
                        // persistPrepared reaches the threshold or close notifies.
                        this.queue.wait(this.config.flushSleep > 0 ? this.config.flushSleep : 0L);
                    } catch (InterruptedException exception) {
                        this.running = false;
                    }
                }
            }
            if (this.running) {
                // A timed wake flushes even an empty queue: it still opens the connection,
                // executes pending batches and, unless commits are forced, commits.
                this.flush(!this.config.forcedCommit);
            }
        }
    }

    /**
     * Writes the queue now, committing unless commits are forced.
     */
    public void flush() {
        this.flush(!this.config.forcedCommit);
    }

    /**
     * Writes the queue now without committing.
     */
    public void flush2() {
        this.flush(false);
    }

    /**
     * Commits what is already bound, such as records flushed with commit off; records still in the
     * queue are not included.
     */
    public synchronized void commit() {
        try {
            this.open();
            // Rows added directly (persistPreparedDirect) are written before the commit.
            this.executeBatches();
            this.connection.commit();
            this.uncommitted.clear();
        } catch (Exception exception) {
            this.category.error(exception);
            this.closeConnection();
            // On failure the records written since the last commit are not replayed: they are
            // dropped with the connection before the exception is thrown.
            this.uncommitted.clear();
            throw new IllegalStateException("The spooler " + this.name + " could not commit: "
                    + exception.getMessage());
        }
        this.refresh();
    }

    /**
     * Stops the thread, writes and commits the queue, and gives the connection back.
     */
    public void close() {
        Thread writer = null;
        // The monitor is released before joining, since the writer's flush needs it and holding it
        // would make the join wait forever.
        synchronized (this) {
            this.running = false;
            writer = this.thread;
            this.thread = null;
        }
        synchronized (this.queue) {
            this.queue.notifyAll();
        }
        // A writer thread calling close skips the join, which would never return.
        if (writer != null && writer != Thread.currentThread()) {
            try {
                writer.join();
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
        }
        this.flush(true);
        synchronized (this) {
            this.closeConnection();
        }
    }

    protected synchronized void flush(boolean commit) {
        List records = null;
        synchronized (this.queue) {
            // The queue is drained under its own monitor and written outside it, so producers can
            // keep queueing during a slow write.
            records = new ArrayList(this.queue);
            this.queue.clear();
            this.queuedRows = 0;
        }
        // Example: recoveryAttempts 2 gives three tries, attempts 0, 1 and 2, with recoverySleep
        // between them but none after the last.
        for (int attempt = 0; attempt <= this.config.recoveryAttempts; attempt++) {
            try {
                for (int i = 0; i < records.size(); i++) {
                    Object[] record = (Object[]) records.get(i);
                    this.bind(((Integer) record[0]).intValue(), (Object[]) record[1]);
                }
                this.open();
                this.executeBatches();
                if (commit) {
                    this.connection.commit();
                    this.uncommitted.clear();
                    this.refresh();
                } else {
                    // Without a commit the written records move to uncommitted, so a later failure
                    // can write them again on a new connection.
                    this.uncommitted.addAll(records);
                }
                return;
            } catch (Exception exception) {
                this.category.error(exception);
                this.closeConnection();
                // Everything written since the last commit is put ahead of this batch, so the
                // retry rewrites it in order on a new connection.
                records.addAll(0, this.uncommitted);
                this.uncommitted.clear();
                if (attempt < this.config.recoveryAttempts) {
                    try {
                        Thread.sleep(this.config.recoverySleep);
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                        // An interrupted pause gives up at once, without the dropped-records log
                        // line, keeping the interrupt for the caller.
                        return;
                    }
                }
            }
        }
        // Reached only when every attempt failed; the records, including replayed uncommitted
        // ones, are lost.
        this.category.debug1("The spooler " + this.name + " dropped " + records.size() + " records.");
    }

    private SpoolerContext context(int identifier) {
        synchronized (this.contexts) {
            return (SpoolerContext) this.contexts.get(identifier);
        }
    }

    private void bind(int identifier, Object[] values) throws SQLException {
        // Ensures a connection first, since statements are prepared on the current one; after
        // closeConnection the slot is null and is prepared again here.
        this.open();
        SpoolerContext context = (SpoolerContext) this.contexts.get(identifier);
        PreparedStatement statement = (PreparedStatement) this.statements.get(identifier);
        if (statement == null) {
            statement = this.connection.getConnection().prepareStatement(context.getInsertPreparedStatementStr());
            this.statements.set(identifier, statement);
        }
        TypeDescriptor[] types = context.getInsertPreparedStatementTypes();
        for (int i = 0; i < types.length; i++) {
            int code = types[i].getTypeSQLCode();
            // One parameter per type descriptor: missing trailing values become null and extra
            // values are ignored; a null after conversion is bound with setNull and its SQL type
            // code.
            Object value = ContentParameterFinder.convert(i < values.length ? values[i] : null, code);
            if (value == null) {
                statement.setNull(i + 1, code);
            } else {
                statement.setObject(i + 1, value);
            }
        }
        statement.addBatch();
        int rows = ((Integer) this.batchedRows.get(identifier)).intValue() + 1;
        // Example: jdbcExtensionBatchSize 50 executes the batch on the 50th row added and resets
        // the count; a size of 1 or less executes every row at once.
        if (rows >= this.config.jdbcExtensionBatchSize) {
            statement.executeBatch();
            rows = 0;
        }
        this.batchedRows.set(identifier, Integer.valueOf(rows));
    }

    private void executeBatches() throws SQLException {
        for (int i = 0; i < this.statements.size(); i++) {
            PreparedStatement statement = (PreparedStatement) this.statements.get(i);
            if (statement != null && ((Integer) this.batchedRows.get(i)).intValue() > 0) {
                statement.executeBatch();
                this.batchedRows.set(i, Integer.valueOf(0));
            }
        }
    }

    private void open() throws SQLException {
        try {
            this.getConnection();
        } catch (PoolException exception) {
            throw new SQLException("The spooler " + this.name + " has no connection: " + exception.getMessage());
        }
    }

    /**
     * Replaces the connection once it has been used refreshConnection milliseconds.
     */
    private void refresh() {
        // A refreshConnection of zero or less turns this off; with 60000, a connection taken 70
        // seconds ago is closed after the commit and the next bind opens a new one.
        if (this.config.refreshConnection > 0
                && System.currentTimeMillis() - this.connectionTime > this.config.refreshConnection) {
            this.closeConnection();
        }
    }

    private void closeConnection() {
        for (int i = 0; i < this.statements.size(); i++) {
            PreparedStatement statement = (PreparedStatement) this.statements.get(i);
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException exception) {
                    this.category.error(exception);
                }
                this.statements.set(i, null);
            }
            // Every slot's count is reset, so rows still pending in a batch are discarded with
            // their statement.
            this.batchedRows.set(i, Integer.valueOf(0));
        }
        if (this.connection != null) {
            try {
                // Errors are only logged, so callers already handling a failure go on to their
                // retry or rethrow.
                this.session.release(this.connection);
            } catch (Exception exception) {
                this.category.error(exception);
            }
            this.connection = null;
        }
    }
}
