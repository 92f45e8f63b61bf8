/*
 * Process-wide publisher that gathers SEN alarms into a BatchQueue and passes batches to a
 * QueueWriter thread bound to the "SYSTEMLOG" topic. The single instance is built during class
 * initialization. Its constructor reads PublisherSettings, creates a QueueFlusher with this object
 * as callback, and then start() creates both batches and starts the writer. publish and tryFlush
 * share currentBatch under the object lock, and each swap replaces it with the batch the writer
 * returns.
 */
package com.caldazo.sm.shared.incident.handlers.alarm;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sen.util.BatchQueue;
import com.caldazo.sen.util.Flusher;
import com.caldazo.sen.util.QueueFlusher;
import com.caldazo.sen.util.QueueWriter;

public final class AlarmPublisher implements Flusher {

    private final CTLogger logger = LoggingManager.getLogger(this.getClass());
    private static final String TOPIC_NAME = "SYSTEMLOG";
    private QueueWriter writer = null;
    private BatchQueue currentBatch = null;
    private final QueueFlusher flusher;    
    private final int flushPeriod;
    private final int batchSize;
    private final int batchThreshold;
    private final int batchDefSleep;

    private static final AlarmPublisher instance = new AlarmPublisher();
    
    private AlarmPublisher() {

        PublisherSettings sets = PublisherSettings.getInstance();

        batchSize = sets.getBatchSize();
        batchThreshold = sets.getBatchThreshold();
        flushPeriod = sets.getBatchFlushPeriod();
        batchDefSleep = sets.getBatchDefSleep();

        flusher = new QueueFlusher(this, flushPeriod);

        // start reads batchSize, batchThreshold and batchDefSleep, so it must run after they are
        // assigned.
        start();
    }

    public static AlarmPublisher getAlarmPublisher() {
        return instance;
    }

    public void stop() {

        flusher.shutdown();
        writer.shutdown();
    }

    /**
     * Batch access is synchronized; a full batch swaps to the writer at once and restarts the flusher's timer.
     * Threads calling publish share currentBatch with flush.
     */
    public synchronized void publish(SEN alarm) {

        if(currentBatch.addSen(alarm)) {
            flush();
            flusher.setTime(System.currentTimeMillis());
        }
    }
    
    
    public final synchronized void tryFlush() {

        // An empty batch is kept, so the writer only ever receives batches that hold alarms.
        if (currentBatch.getCount() > 0) {
            currentBatch = writer.tryToSwap(currentBatch);
        }
    }

    

    //Starts the thread that write the SENAlarm queue
    private void start() {
        
        currentBatch = new BatchQueue(batchSize, batchThreshold);

        BatchQueue writerBatch = new BatchQueue(batchSize, batchThreshold);

        writer = new QueueWriter(writerBatch, batchDefSleep, TOPIC_NAME, "Adapter_Toolkit:Alarm Publisher", logger);
        writer.start();

        // With a period of zero or less no timer runs. A partial batch then leaves only when
        // addSen returns true in publish, or when tryFlush is called.
        if(flushPeriod > 0)
            flusher.start();
    }

    /**
     * Reached only from publish, which already holds the lock; Java monitors are reentrant, so
     * this call does not block.
     */
    private final synchronized void flush() {

        if (currentBatch.getCount() > 0) {
            currentBatch = writer.swap(currentBatch);
        }
    }



}
