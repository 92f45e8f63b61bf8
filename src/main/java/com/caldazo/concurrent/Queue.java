/*
 * Blocking FIFO queue of objects kept as a singly linked list, whose nodes are recycled through a
 * bounded free list held by FreeItemChain. put appends at last and wakes one waiter, while get,
 * get(long) and getRange remove from first and block while the queue is empty. Every change to
 * first, last, queueSize and nBlocked happens inside a method synchronized on the queue. A taker
 * that leaves items behind wakes the next blocked thread, so a single notify is passed along the
 * waiters. Interrupted waits surface as InterruptedError rather than a checked exception.
 */
package com.caldazo.concurrent;

public class Queue {

    /**
     * Spare nodes: put draws from here and every removal returns nodes here, so steady traffic
     * allocates few new nodes.
     */
    protected FreeItemChain freeItemChain = null;

    public static final int DEFAULTFREECHAINSIZE = 20;

    public Queue() {
        freeItemChain = new FreeItemChain(DEFAULTFREECHAINSIZE);
    }

    /**
     * A size below 1, e.g. 0 or -5, falls back to DEFAULTFREECHAINSIZE.
     */
    public Queue(int freeChainSize) {
        if (freeChainSize < 1) {
            freeChainSize = DEFAULTFREECHAINSIZE;
        }
        freeItemChain = new FreeItemChain(freeChainSize);
    }

    protected class QueueItem {
        public QueueItem next = null;
        public Object obj = null;
    }

    protected QueueItem first = null;
    protected QueueItem last = null;
    protected int queueSize = 0;
    /**
     * Counts threads inside wait() in any of the get variants; put and takers call notify only
     * when it is nonzero.
     */
    protected int nBlocked; // # of threads waiting

    public synchronized void put(Object obj) {
        // Emptiness is judged by first, because after the last removal last can still point at a
        // recycled node.
        if (first == null)
            first = last = freeItemChain.createItem(obj);
        else
            last = last.next = freeItemChain.createItem(obj);

        ++queueSize;
        if (nBlocked != 0) {
            // try to wake some waiting threads if there are some.
            notify();
        }
    }

    public synchronized Object get() {
        // Waiting also when other threads are already blocked lets earlier waiters take items
        // ahead of a newly arriving thread.
        if (first == null || nBlocked != 0) {
            do {
                try {
                    nBlocked++;
                    wait();
                    nBlocked--;
                } catch (InterruptedException ex) {
                    // Passes on a wakeup this thread may have consumed, so another waiter is not
                    // left sleeping while items remain.
                    notify();
                    nBlocked--;
                    throw new InterruptedError();
                }
            } while (first == null);
        }
        QueueItem item = first;
        Object obj = item.obj;

        first = first.next;
        freeItemChain.freeItem(item);
        --queueSize;
        // Each put wakes only one waiter, so a taker that leaves items behind wakes the next one.
        if (nBlocked != 0 && first != null)
            notify();
        return obj;
    }

    /**
     * Like get() but gives up after waiting given time.
     * 
     * @param timeout
     *            would like to wait - <b>in milli-seconds</b> if 0 does a
     *            simple get
     * @return null if no object becomes available within timeout milliseconds
     */
    public synchronized Object get(long timeout) {

        // A zero timeout never blocks: an empty queue returns null at once, even if other threads
        // are waiting.
        if (timeout == 0) {
            // do a simple get
            if (queueSize == 0) {
                return null;
            }
            QueueItem item = first;
            Object obj = item.obj;

            first = first.next;
            freeItemChain.freeItem(item);
            --queueSize;
            if (nBlocked != 0 && first != null) {
                notify();
            }
            return obj;
        }
        if (first == null || nBlocked != 0) {

            // E.g. timeout 1000: a wakeup at 300 ms that still finds the queue empty waits another
            // 700 ms, and once 1000 ms have passed null is returned.
            long firstTimeReference = System.currentTimeMillis();
            do {
                long currentTime = System.currentTimeMillis();
                if (((currentTime - firstTimeReference) >= timeout)) {
                    // timeout expired
                    return null;
                }
                try {
                    nBlocked++;
                    // compute residual time to wait
                    long timeToWait = timeout
                            - (currentTime - firstTimeReference);
                    // wait on queue for available objects
                    wait(timeToWait);
                    nBlocked--;
                } catch (InterruptedException ex) {

                    notify();
                    nBlocked--;
                    throw new InterruptedError();
                }
            } while (first == null);
        }
        QueueItem item = first;
        Object obj = item.obj;

        first = first.next;
        freeItemChain.freeItem(item);
        --queueSize;
        if (nBlocked != 0 && first != null)
            notify();
        return obj;
    }

    public synchronized Object[] getRange(int howMany) {

        if (first == null || nBlocked != 0) {
            do {
                try {
                    nBlocked++;
                    wait();
                    nBlocked--;
                } catch (InterruptedException ex) {
                    notify();
                    nBlocked--;
                    throw new InterruptedError();
                }
            } while (first == null);
        }

        // The wait above guarantees at least one item; asking for 10 with 3 queued yields a
        // 3-element array.
        if (howMany > queueSize)
            howMany = queueSize;

        Object[] range = new Object[howMany];

        QueueItem item;
        for (int i = 0; i < howMany; i++) {
            item = first;
            range[i] = item.obj;
            first = first.next;
            freeItemChain.freeItem(item);
            --queueSize;
        }
        if (nBlocked != 0 && first != null)
            notify();

        return range;
    }

    public synchronized int size() {
        return queueSize;
    }

    public boolean isEmpty() {
        return first == null;
    }

    /**
     * Bounded stack of reusable nodes linked through next.
     */
    protected final class FreeItemChain {
        private QueueItem freeItemChain = null;
        private int maxChainSize = 0;
        private int currentChainSize = 0;

        private FreeItemChain() {
        }

        public FreeItemChain(int maxChainSize) {
            super();
            this.maxChainSize = maxChainSize;
            currentChainSize = 0;
        }

        /**
         * Reuses the head of the free list when there is one, otherwise allocates; next is reset
         * so the node always ends the list.
         */
        public final synchronized QueueItem createItem(Object obj) {
            QueueItem item = null;
            if (freeItemChain == null) {
                item = new QueueItem();
            } else {
                item = freeItemChain;
                freeItemChain = freeItemChain.next;
                --currentChainSize;
            }
            item.obj = obj;
            item.next = null;
            return item;
        }

        public final synchronized void freeItem(QueueItem item) {
            item.obj = null;
            item.next = null;
            // At most maxChainSize nodes are kept; with the default of 20, a node freed while 20
            // are already held is left for garbage collection.
            if (currentChainSize < maxChainSize) {
                item.next = freeItemChain;
                freeItemChain = item;
                ++currentChainSize;
            }
            item = null;
        }
    }

}
