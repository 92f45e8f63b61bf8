package com.caldazo.sen;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sen.spi.SENListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents an abstract sen listener. <br/>
 * 
 */
public abstract class AbstractSENListener extends Thread implements SENListener, Runnable {
    /**
     * This attribute represents the instance counter. This is used to assign
     * names to threads executing listeners.
     */
    private static int instances = 1;

    /**
     * The logger class to log any debug. The instance of this logger is
     * obtained by the LoggerManager.
     */
    private static final CTLogger LOGGER = LoggingManager.getLogger(AbstractSENListener.class);

    /**
     * The maximum thread sleeping time in milliseconds.
     */
    private static final long WAIT = 10000L;

    /**
     * This attribute represents the state of this listener. If this listener is
     * within a batch.
     */
    private volatile boolean inBatch = false;

    /**
     * This attribute represents the sen queued in this listener.
     */
    private final List queue = new ArrayList();

    /**
     * This attribute indicates if the running thread associated with the sens
     * listener is running.
     */
    private volatile boolean running = false;

    /**
     * The static counter is not synchronized, so listeners built on several threads at once may
     * share a name.
     */
    public AbstractSENListener() {
        // Set the name of this thread
        super("sen-listener-" + instances++);
    }

    /**
     * @see com.caldazo.sen.spi.SENListener#endPackage()
     */
    public synchronized void endPackage() {
        // Ending the batch lets run flush the queued SENs and wakes a startPackage waiting for
        // this batch to finish.
        inBatch = false;
        notify();
    }

    /**
     * @see com.caldazo.sen.spi.SENListener#onSEN(com.caldazo.sen.spi.SEN)
     */
    public synchronized void onSEN(final SEN sen) {
        // SENs that arrive before run starts or after shutdown are dropped, not queued.
        if (!running) {
            if (LOGGER.isDebug4On()) {
                // Outside a batch the SEN is flushed on the caller's thread while holding this
                // listener's lock.
                LOGGER.debug4("The event handling thread is not running");
            }
        } else if (inBatch) {
            // Enqueue sen in the buffer
            queue.add(sen);
        } else {
            // Flush this sen immediately
            flush(new SEN[] { sen });
        }
    }

    /**
     * This is the main task for this class. This method dequeues the buffered
     * sens if there is any.
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Running is set only once the thread has started, so SENs sent between construction and
        // start are discarded.
        running = true;
        if (LOGGER.isDebug1On()) {
            LOGGER.debug1("Thread running");
        }
        while (running) {
            synchronized (this) {
                // Queued SENs are held for the whole batch and flushed in one call once endPackage
                // clears inBatch.
                if (inBatch || queue.isEmpty()) {
                    try {
                        // The timed wait means a missed notify delays the flush by at most ten
                        // seconds.
                        this.wait(WAIT);
                    } catch (final InterruptedException ie) {
                        // An interrupt raised by shutdown is expected and not logged; any other is
                        // logged and the loop goes on.
                        if (running) {
                            LOGGER.error(ie);
                        }
                        continue;
                    }
                } else {
                    // Flush pending SENs and clear the queue
                    final SEN[] pending = (SEN[]) queue.toArray(new SEN[queue.size()]);
                    // The queue is cleared before flushing, so if flush throws, those SENs are
                    // lost and the thread ends.
                    queue.clear();
                    flush(pending);
                }
                // Wakes a startPackage blocked on a previous batch as well as other waiters.
                this.notifyAll();
            }
        }
        if (LOGGER.isDebug1On()) {
            LOGGER.debug1("Exiting thread");
        }
    }

    /**
     * Stop the listener thread.
     */
    public void shutdown() {
        // Clearing running before the interrupt makes the loop exit instead of logging the
        // interrupt as an error.
        running = false;
        this.interrupt();
        try {
            // Waits at most ten seconds for the thread to end; it is retried once if this thread
            // is interrupted.
            this.join(WAIT);
        } catch (final InterruptedException ie) {
            // Ignored...
            try {
                this.join(WAIT);
            } catch (final InterruptedException ie2) {
                // Ignored...
            }
        }
    }

    /**
     * @see com.caldazo.sen.spi.SENListener#startPackage()
     */
    public synchronized void startPackage() {
        // Only one batch can be open at a time; a second startPackage waits for the first to end.
        final boolean wasBlocked = (inBatch && running);
        final long deadline = System.currentTimeMillis() + WAIT;
        while (inBatch && running) {
            try {
                if (LOGGER.isDebug1On()) {
                    LOGGER.debug1("Blocked: waiting for previous batch to complete...");
                }
                final long remaining = deadline - System.currentTimeMillis();
                if (remaining > 0) {
                    this.wait(remaining);
                }
                // After a ten second wait with the batch still open, that batch is ended by force
                // and its queued SENs are flushed by run.
                if (inBatch && System.currentTimeMillis() >= deadline) {
                    if (LOGGER.isDebug1On()) {
                        LOGGER
                                .debug1("Previous batch failed to terminated in 10 seconds. Forcibly terminating that batch");
                    }
                    inBatch = false;
                    notify();
                }
            } catch (final InterruptedException ie) {
            }
        }
        if (wasBlocked && LOGGER.isDebug1On()) {
            LOGGER.debug1("Unblocked");
        }
        // Set even when running is false, in which case onSEN still drops the SENs.
        inBatch = true;
    }

    /**
     * Sub-classes listeners must define a way to flush the incoming sen.
     * 
     * @param sens The sens to flush.
     */
    abstract protected void flush(final SEN[] sens);
}
