package com.caldazo.sm.sqm.persist;

/**
 * Configuration values for the persistence module
 */
public interface PersistenceConstants
{

    /**
     * <b>KQI_PERSISTENCE_POOL_SIZE</b>
     * <p> <u>Description</u>
     * <br> the size of pool for statement and connection for both the KQI data relation managers. *
     */
    public static final int KQI_PERSISTENCE_POOL_SIZE = 5;
    /**
     * <b>SESSION_SLEEP_TIME</b>
     * <p> <u>Description</u>
     * <br> defines the thread sleep time in milli second *
     */
    public static final int SESSION_SLEEP_TIME = 30000;
    /**
     * <b>MAX_NUMBER_SESSION_BACKLOG</b>
     * <p> <u>Description</u>
     * <br> Maximum number of database sessions. Any session more than the maximum is queued up
     * <br>for operation into the database. Only the one which is being processed by persistence manager
     * <br> is actually passed for operation in database *
     */
    public static final int MAX_NUMBER_SESSION_BACKLOG = 3;
    /**
     * <b>ABORT_SESSION_ON_EXIT</b>
     * <p> <u>Description</u>
     * <br> defines whether the session and associated snapshot data that has remained into
     * <br> the queues should be committed on exit or not *
     */
    public static final boolean ABORT_SESSION_ON_EXIT = false;
    /**
     * <b>MAX_SNAPSHOT_PER_SESSION</b>
     * <p> <u>Description</u>
     * <br> defines the limit for no of snapshot allowed to be transferred data base in one session
     */
    public static final int MAX_SNAPSHOT_PER_SESSION = 250;
    /**
     * <b>KQI_SNAPSHOT_CLEANUP_TASK_DELAY</b>
     * <p> <u>Description</u>
     * <br> Delay time in milliseconds to schedule the KQI snapshot cleanup task in the cleanup thread *
     */
    public static final int KQI_SNAPSHOT_CLEANUP_TASK_DELAY = 1000;
    /**
     * <b>KQI_SNAPSHT_CLEANUP_TASK_MIN_INTERVAL</b>
     * <p> <u>Description</u>
     * <br> Interval time in milliseconds between two consecutive cleanups of a snapshot. The second
     * <br> action is rejected if the time elapsed after the previous cleanup is not minimum of this
     * <br> interval. This is done to avoid too many snapshot cleaning *
     */
    public static final int KQI_SNAPSHT_CLEANUP_TASK_MIN_INTERVAL = 5000;
    /**
     * <b>MASTER_DB_TASK_CHECK_INTERVAL</b>
     * <p> <u>Description</u>
     * <br> Interval Time in milliseconds for the master persistence manager to poll
     * <br> for master database task types. *
     */
    public static final int MASTER_DB_TASK_CHECK_INTERVAL = 5000;
    /**
     * <b>NUMBER_PERSIST_PEERS_PER_SESSION</b>
     * <p> <u>Description</u>
     * <br>the number of sub thread created for each session to persist the
     * <br> kqi and slm indicator. The number of thread used to persist kqi indicator
     * <br> is twice of this value. *
     */
    public static final int NUMBER_PERSIST_PEERS_PER_SESSION = 3;
    /**
     * <b>KQI_BATCH_PEER_SIZE</b>
     * <p> <u>Description</u>
     * <br> the no of indicator value in standard KQI file *
     */
    public static final int KQI_BATCH_PEER_SIZE = 1000;
    /**
     * <b>KPI_BATCH_PEER_SIZE</b>
     * <p> <u>Description</u>
     * <br> the no of indicator value in standard KPI file *
     */
    public static final int KPI_BATCH_PEER_SIZE = 2500;
    /**
     * <b>JDBC_DRIVER_BATCH_SIZE</b>
     * <p> <u>Description</u>
     * <br> Batch size of records to be sent to jdbc driver for persisting in databasenhence sub
     * <br> peers will fetch no of data to the same size from the list. Similarly the minimum size of
     * <br> list of data required for the parent driver to active the sub peers. When a single batch is
     * <br> finished its activate them to take the next batch which are equal in size. *
     */
    public static final int JDBC_DRIVER_BATCH_SIZE = 10;

}
