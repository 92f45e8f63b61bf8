package com.caldazo.sm.sqm.batch;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.sqm.kpiprocessing.KPIProcessor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchInitActor;
import com.caldazo.sm.sqm.util.TimeSliceDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

/**
 * The batches of one data source: each raw data item becomes a task in ADP_TASKS, and one thread
 * hands the tasks, oldest first, to the KPI processor, then to the registered commit actors.
 * Unfinished tasks found at start are processed again.
 */
public class BatchQueue implements Runnable {

    private static final CTLogger trace = LoggingManager.getLogger(BatchQueue.class);

    private static BatchQueue instance;

    private final DataSource dataSource;
    private final KPIProcessor processor;
    private final BatchPersistence persistence;
    private final LinkedList<BatchData> queue = new LinkedList<BatchData>();
    private final ArrayList<LabelRawData> collected = new ArrayList<LabelRawData>();
    private GenericPoolConnection connection;
    private final long keepBatches;
    private Thread thread;
    private boolean stopped = false;
    private long latest;

    public BatchQueue(DataSource dataSource, KPIProcessor processor) {
        this.dataSource = dataSource;
        this.processor = processor;
        this.persistence = BatchPersistence.getInstance();
        this.keepBatches = dataSource.getConfiguration().getTimeOffset("keepbatches", 15552000000L);
        this.latest = persistence.getLatestTask(dataSource);
        ArrayList tasks = persistence.getTasks(dataSource);
        for (int i = 0; i < tasks.size(); i++) {
            queue.add((BatchData) tasks.get(i));
        }
        BatchQueueMgr.getInstance().register(dataSource, this);
        instance = this;
    }

    public static BatchQueue getInstance() {
        return instance;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public BatchPersistence getPersistence() {
        return persistence;
    }

    public synchronized void start() {
        thread = new Thread(this, "BatchQueue-" + dataSource.getName());
        thread.start();
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    public void waitFinished() {
        try {
            if (thread != null) {
                thread.join();
            }
        } catch (InterruptedException ex) {
            trace.error(ex);
        }
    }

    /**
     * @return the end of the latest batch, or 0 if there is none
     */
    public synchronized long getLatestBatch() {
        return latest;
    }

    /**
     * Makes a task of the raw data, stores it and queues it.
     */
    public void createBatch(RawData rawData) {
        TimeInterval ti = rawData.getLocalTimeInterval();
        BatchData batch = new BatchData();
        batch.ds = rawData;
        batch.dataSource = dataSource;
        batch.ts = new TimeSliceDetails(dataSource.getDataSourceType().getTimeSlicingSchedule(), ti.getStart(), ti.getEnd());
        batch.batchId = dataSource.getName() + '$' + (ti.getStart().getTime() / 60000L) + '$' + (ti.getEnd().getTime() / 60000L)
            + '$' + System.currentTimeMillis();
        batch.created = new Date();
        batch.status = BatchData.READY;
        persistence.create(batch);
        synchronized (this) {
            queue.add(batch);
            latest = Math.max(latest, ti.getEnd().getTime());
            notifyAll();
        }
    }

    /**
     * Keeps the raw data of a collector chain's round (BatchCreator) until commitBatches.
     */
    public void collectBatch(LabelRawData rawData) {
        collected.add(rawData);
    }

    /**
     * Makes the batches of the collected raw data (taken and cleared first) in start-time order,
     * then commits the chain's connection (its rows, e.g. CollectorCache's, are kept only with
     * their batches).
     */
    public void commitBatches() {
        LabelRawData[] data = collected.toArray(new LabelRawData[collected.size()]);
        collected.clear();
        Arrays.sort(data);
        for (LabelRawData rawData : data) {
            createBatch(rawData);
        }
        try {
            getConnection().commit();
        } catch (Exception ex) {
            throw new RuntimeException("Database error: " + ex);
        }
    }

    /**
     * @return the write connection of the task session that a collector chain shares
     */
    public synchronized GenericPoolConnection getConnection() {
        try {
            if (connection == null) {
                connection = persistence.session.getConnection(PoolType.write);
            }
            return connection;
        } catch (Exception ex) {
            throw new RuntimeException("Database error: " + ex);
        }
    }

    /**
     * Marks the batch as started and tells the initial actors.
     */
    public void initBatch(BatchData batch) {
        batch.started = new Date();
        batch.status = BatchData.PROCESSING;
        persistence.update(batch);
        BatchQueueMgr mgr = BatchQueueMgr.getInstance();
        for (BatchInitActor actor : mgr.initiators) {
            actor.start(batch);
        }
    }

    /**
     * Saves the batch through the commit actors (the essential one first); on a failure the actors
     * undo it and the batch fails.
     */
    public void completeBatch(BatchData batch) {
        BatchQueueMgr mgr = BatchQueueMgr.getInstance();
        ArrayList<BatchCommitActor> actors = new ArrayList<BatchCommitActor>();
        if (mgr.commitActor != null) {
            actors.add(mgr.commitActor);
        }
        actors.addAll(mgr.actors);
        try {
            for (BatchCommitActor actor : actors) {
                actor.saveBatch(batch);
            }
            batch.status = BatchData.COMPLETED;
        } catch (Exception ex) {
            trace.error(ex);
            undo(actors, batch);
            batch.status = BatchData.FAILED;
            batch.completionStatus = ex.getMessage();
        }
    }

    private void undo(ArrayList<BatchCommitActor> actors, BatchData batch) {
        for (BatchCommitActor actor : actors) {
            try {
                actor.undoBatch(batch);
            } catch (Exception ex) {
                trace.error(ex);
            }
        }
    }

    private synchronized BatchData next() {
        while (!stopped && queue.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException ex) {
                return null;
            }
        }
        return stopped ? null : queue.removeFirst();
    }

    public void run() {
        BatchData batch;
        while ((batch = next()) != null) {
            try {
                initBatch(batch);
                KPIProcessor.BatchError error = processor.startBatch(batch);
                // its computations end before it is saved (BatchData.decrement wakes this)
                synchronized (batch) {
                    while (batch.counter > 0) {
                        batch.wait();
                    }
                }
                if (error == null || error.sort == 1) {
                    completeBatch(batch);
                    if (error != null && batch.completionStatus == null) {
                        batch.completionStatus = error.what;
                    }
                } else {
                    batch.status = BatchData.FAILED;
                    batch.completionStatus = error.what;
                }
            } catch (Exception ex) {
                trace.error(ex);
                batch.status = BatchData.FAILED;
                batch.completionStatus = ex.getMessage();
            }
            persistence.complete(batch);
            persistence.expire(dataSource, batch.ts.getStart().getTime() - keepBatches);
        }
    }
}
