package com.caldazo.persist.spooler;

/**
 * The settings of a spooler; subclasses fill them in their constructor.
 */
public class SpoolerParams {

    /** The database session file the spooler connects with. */
    protected String sessionFile = null;
    /** Rows per JDBC batch of a statement. */
    protected int jdbcExtensionBatchSize = 300;
    /** Rows queued before the spooler thread writes them. */
    protected int batchThreshold = 3000;
    /** Milliseconds a connection is used before it is replaced (0: never). */
    protected long refreshConnection = 0L;
    /** Reconnections tried after the connection fails. */
    protected int recoveryAttempts = 3;
    /** Milliseconds waited before each reconnection. */
    protected long recoverySleep = 120000L;
    /** Milliseconds between writes of the queue by the spooler thread (0: only at the threshold). */
    protected long flushSleep = 120000L;
    /** True when only commit() commits; else every write of the queue is committed. */
    protected boolean forcedCommit = false;

    public SpoolerParams() {
        super();
    }

    public int getNumberOfReconnects() {
        return this.recoveryAttempts;
    }

    public long getReconnectDelay() {
        return this.recoverySleep;
    }
}
