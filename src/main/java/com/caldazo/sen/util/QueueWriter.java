package com.caldazo.sen.util;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENException;
import com.caldazo.sen.jms.JmsSENPublisher;
import com.caldazo.sen.spi.SEN;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Asynchronous connection to the queue. This class maintains a single
 * connection to the topic that is used for publishing SENs.
 * 
 * For efficiency there are mechanisms for passing back the the used batch. This
 * sync can pipeline up to 2 batches. One batch in the process of being written
 * and the other just about to be processed.
 * 
 */
public final class QueueWriter extends Thread {
    // Batch handling
    private BatchQueue toRelease;

    /**
     * Batch handed over by a producer and waiting to be written. It is null when nothing is
     * pending.
     */
    private BatchQueue toProcess = null;

    // Logging methods
    private final CTLogger logger;

    // JMS handler
    private JmsSENPublisher senPublisher;

    // Queue handling
    private final int queueSleep;

    /**
     * One reusable view that is pointed at each batch's array in turn, so no list is allocated per
     * flush.
     */
    private final SenList senList = new SenList();

    private volatile boolean running = true;

    private final String topicName;

    /**
     * Constructor
     * 
     * @param batch Batch queue
     * @param queueSleep Time to sleep while waiting for outstanding batches
     * @param topicName Topic to put messages on
     * @param name Name of the queueSession
     * @param logger Logger for all the messages
     */
    public QueueWriter(BatchQueue batch, int queueSleep, String topicName, String name, CTLogger logger // NOPMD
    ) { // NOPMD

        super(name);

        this.toRelease = batch;
        this.logger = logger;
        this.queueSleep = queueSleep;
        this.topicName = topicName;
    }

    /**
     * Publishes the queued batches until shut down
     */
    public void run() {
        BatchQueue batch = null;

        // Without a publisher, nothing can be written, so the process exits.
        if (!allocateConnection()) {
            logger.fatal(21);

            System.exit(1);
        }

        while (running) {
            // Returns the previous batch to producers before taking the next one. Only one batch
            // is held by this thread at a time.
            batch = waitForBatchToWrite(batch);

            try {
                // A failed publish is logged, and the loop goes on with the next batch.
                flush(batch);
            } catch (Exception ex) {
                logger.error(ex);
            }
        }

        // Reached only after shutdown has been requested.
        releaseConnection();
    }

    /**
     * Stop this thread from running
     */
    public void shutdown() {
        running = false;
    }

    /**
     * Call the to exchange this current batchQueue with used batch queue. This
     * will return immediately if there is an in-flight batch.
     * 
     * @param processBatch batch to queue up
     * @return Used batch
     */
    public BatchQueue tryToSwap(BatchQueue processBatch) {
        if (logger.isDebug4On()) {
            logger.debug4("Send new batch for processing");
        }

        synchronized (this) {
            // Check to see if anything out standing
            if (toRelease == null) {
                if (logger.isDebug4On()) {
                    logger.debug4("Failed to flush, old batch is still processing");
                }

                return processBatch;
            }

            // Hands over the filled batch and takes back the emptied one. Both references are
            // exchanged under this monitor.
            toProcess = processBatch;
            processBatch = toRelease;
            toRelease = null;

            // Wakes the writer waiting in waitForBatchToWrite.
            notify();
        }

        return processBatch;
    }

    /**
     * Call the to exchange this current batchQueue with used batch queue. This
     * will block if there is already one being processed.
     * 
     * @param processBatch batch to queue up
     * @return Used batch
     */
    public BatchQueue swap(BatchQueue processBatch) {
        if (logger.isDebug4On()) {
            logger.debug4("Send new batch for processing");
        }

        BatchQueue written;

        synchronized (this) {
            // Check to see if we have a congestion problem
            boolean hasCongestion = false;

            if (toRelease == null) {
                if (logger.isDebug4On()) {
                    logger.debug4("Congestion at the moment, please wait");
                }

                hasCongestion = true;
            }

            // Wait until the writer has finished with this current batch
            while (toRelease == null) {
                try {
                    wait(queueSleep);
                } catch (Exception ex) {
                }
            }

            // Continue
            if (logger.isDebug4On() && hasCongestion) {
                logger.debug4("Not congested anymore");
            }

            // toRelease becomes null until the writer hands this batch back, which keeps the
            // pipeline at two batches.
            written = toRelease;
            toRelease = null;

            // Now put the new one in the queue
            toProcess = processBatch;

            notify();
        }

        return written;
    }

    /**
     * This function returns the next batch for the writer to write. It waits
     * until a batch is available or the writer is shut down.
     * 
     * @param released A released queue to re-join
     * @return Returns the next batch to write. The release queue will be
     * released into the free container
     */
    private BatchQueue waitForBatchToWrite(BatchQueue released) {
        BatchQueue processing = null;

        synchronized (this) {
            // Release the used batch
            if (released != null) {
                if (logger.isDebug4On()) {
                    logger.debug4("Exchange freed batch with session");
                }

                // The batch is emptied before it is offered back, so a producer never sees the old
                // count.
                released.clear();
                toRelease = released;

                // Wakes a producer blocked in swap.
                notify();
            }

            if (toProcess == null && logger.isDebug4On()) {
                logger.debug4("Waiting for batch to process");
            }

            // The loop also ends on shutdown, so this method may return null.
            while (toProcess == null && running) {
                try {
                    wait(queueSleep);
                } catch (Exception ex) {
                }
            }

            if (logger.isDebug4On()) {
                logger.debug4("Processing new batch");
            }

            // just define reused queue
            processing = toProcess;
            // Clearing toProcess marks the slot as free for the next swap.
            toProcess = null;
        }

        return processing;
    }

    /**
     * Free any resources created through the usage of this batch write
     */
    private void releaseConnection() {
        if (senPublisher != null) {
            senPublisher.shutdown();
            senPublisher = null;
        }
    }

    /**
     * Create the publisher for the topic and start it. This should be called
     * immediately after creation.
     * 
     * @return True if all is okay
     */
    private boolean allocateConnection() {
        try {
            // The publisher is only created once, but it is started again on every call.
            if (senPublisher == null) {
                senPublisher = new JmsSENPublisher(topicName);
            }

            senPublisher.startup();

            return true;
        } catch (SENException e) {
            logger.fatal(e);

            return false;
        }
    }

    /**
     * This function flushes the passed batch to the queue
     * 
     * @param batch Batch to write to the queue
     * @throws SENException For any publishing problems
     */
    private void flush(final BatchQueue batch) throws SENException {
        // A null batch comes from a wait that ended with shutdown.
        if (batch == null) {
            return;
        }

        if (logger.isDebug4On()) {
            logger.debug4("Flush objects: " + batch.count);
        }

        // Only the first count entries are exposed, so stale references after them are not
        // published.
        senList.addSenArray(batch.senPool, batch.count);
        senPublisher.publish(senList);
    }

    /**
     * A read-only List view over a SEN array plus a length. Only size and get are supported, and
     * every other operation throws UnsupportedOperationException.
     */
    private final class SenList implements List {
        private int size = 0;

        private SEN[] sens;

        public SenList() {
        }

        /**
         * @param sens
         * @param size
         */
        public SenList(SEN[] sens, int size) {
            this.sens = sens;
            this.size = size;
        }

        /**
         * Reuses this view for a new array. The previous contents are no longer visible.
         */
        public void addSenArray(SEN[] sens, int size) {
            this.sens = sens;
            this.size = size;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#size()
         */
        public int size() {
            return size;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#clear()
         */
        public void clear() {
            throw new UnsupportedOperationException("SenList::clear() unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#isEmpty()
         */
        public boolean isEmpty() {
            throw new UnsupportedOperationException("SenList::isEmpty() unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#toArray()
         */
        public Object[] toArray() {
            throw new UnsupportedOperationException("SenList::toArray() unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#get(int)
         */
        public Object get(int index) {
            // Indexes at or past size return null. Negative indexes reach the array and throw.
            if (index >= size) {
                return null;
            }

            return sens[index];
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#remove(int)
         */
        public Object remove(int index) {
            throw new UnsupportedOperationException("SenList::remove() unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#add(int, java.lang.Object)
         */
        public void add(int index, Object element) {
            throw new UnsupportedOperationException("SenList::add() unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#indexOf(java.lang.Object)
         */
        public int indexOf(Object o) {
            throw new UnsupportedOperationException("SenList::indexOf() unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#lastIndexOf(java.lang.Object)
         */
        public int lastIndexOf(Object o) {
            throw new UnsupportedOperationException("SenList::lastIndexOf() unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#add(java.lang.Object)
         */
        public boolean add(Object o) {
            throw new UnsupportedOperationException("SenList::add(Object o) unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#contains(java.lang.Object)
         */
        public boolean contains(Object o) {
            throw new UnsupportedOperationException("SenList::contains(Object o) unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#remove(java.lang.Object)
         */
        public boolean remove(Object o) {
            throw new UnsupportedOperationException("SenList::remove(Object o) unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#addAll(int, java.util.Collection)
         */
        public boolean addAll(int index, Collection c) {
            throw new UnsupportedOperationException("SenList::addAll(int index, Collection c) unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#addAll(java.util.Collection)
         */
        public boolean addAll(Collection c) {
            throw new UnsupportedOperationException("SenList::addAll(Collection c) unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#containsAll(java.util.Collection)
         */
        public boolean containsAll(Collection c) {
            throw new UnsupportedOperationException("SenList::containsAll(Collection c) unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#removeAll(java.util.Collection)
         */
        public boolean removeAll(Collection c) {
            throw new UnsupportedOperationException("SenList::removeAll(Collection c) unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#retainAll(java.util.Collection)
         */
        public boolean retainAll(Collection c) {
            throw new UnsupportedOperationException("SenList::retainAll(Collection c) unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#iterator()
         */
        public Iterator iterator() {
            throw new UnsupportedOperationException("SenList::iterator() unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#subList(int, int)
         */
        public List subList(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("SenList::subList(int fromIndex, int toIndex) unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#listIterator()
         */
        public ListIterator listIterator() {
            throw new UnsupportedOperationException("SenList::listIterator() unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#listIterator(int)
         */
        public ListIterator listIterator(int index) {
            throw new UnsupportedOperationException("SenList::listIterator(int index unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#set(int, java.lang.Object)
         */
        public Object set(int index, Object element) {
            throw new UnsupportedOperationException("SenList::set(int index, Object element) unsupported");
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.List#toArray(java.lang.Object[])
         */
        public Object[] toArray(Object[] a) {
            throw new UnsupportedOperationException("SenList::toArray(Object[] a) unsupported");
        }
    }
}
