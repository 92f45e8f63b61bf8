package com.caldazo.concurrent;

/**
 * Class to manage a thread pool. 
 * 
 */

public class ThreadPool {

    protected ThreadPoolThread[] threads;
    private volatile boolean started;

    protected Event availableEvent = null;
    protected Event emptyEvent = null;
    protected Queue queue = null;
    /**
     * Idle threads poll the queue for at most this long before waiting on availableEvent.
     */
    private static final long QUEUE_TIMEOUT = 5000; // 5 seconds

    protected boolean shutdown = false;
    private static volatile int poolCount = 0;
    private String id;

    /**
     * Construct a new thread pool. The threads are started immediately
     * during ThreadPool creation.
     * 
     * @param size
     *            the size of the pool
     */
    public ThreadPool(int size) {
        this(size, true);
    }

    /**
     * Construct a new thread pool.
     * 
     * @param size
     *            the size of the pool
     */
    public ThreadPool(int size, boolean autoStart) {
        started = autoStart;
        availableEvent = new Event();
        emptyEvent = new Event();
        queue = new Queue();
        threads = new ThreadPoolThread[size];
        // poolCount++ is not atomic despite volatile, so pools created concurrently can share an
        // id.
        id = "Pool [" + poolCount++ + ']';
        for (int i = 0; i < size; ++i) {
            String name = "Pooled Thread [" + id + ':' + i + ']';
            threads[i] = new ThreadPoolThread(name, this);
            if (started) {
                threads[i].start();
            }
        }
    }

    /**
     * Start the threads. This is required only if the ThreadPool constructor
     * was called without starting the threads.
     * 
     * @see #ThreadPool(int, boolean)
     */
    public void start() {
        if (!started) {
            for (int i = 0; i < threads.length; ++i) {
                threads[i].start();
            }
        }
    }

    private void add(Runnable target, Object lock) {
        if (shutdown)
            throw new IllegalStateException("Thread pool has shutdown");
        queue.put(new ThreadPoolRequest(target, lock));
        // The request is queued before the signal, so a woken thread can find it.
        availableEvent.signal();
    }

    /**
     * Add a request to this thread pool
     * 
     * @param target
     */
    public void addRequest(Runnable target) {
        add(target, null);
    }

    /**
     * Add a request to this thread pool and wait for the request to complete.
     * 
     * @param target
     * @exception InterruptedException
     */
    public void addRequestAndWait(Runnable target) throws InterruptedException {
        Object lock = new Object();
        // The lock is held while adding, so a worker cannot notify before this thread is waiting
        // on it.
        synchronized (lock) {
            add(target, lock);
            lock.wait();
        }
    }

    /**
     * Stop this thread pool after completing all requests added to the queue.
     */
    public void shutdown() throws InterruptedException {
        // Waits until the queue is empty; a request already taken by a worker may still be running
        // when the flags are cleared.
        while (queue.size() != 0) {
            emptyEvent.waitEvent();
        }
        for (int i = 0; i < threads.length; ++i) {
            threads[i].running = false;
        }
        // A single signal; workers blocked in Queue.get keep waiting up to the timeout before they
        // see running is false.
        availableEvent.signal();
        shutdown = true;

    }

    /**
     * Stop this thread pool even though all requests may not have been
     * completed.
     */
    public void preemptiveShutdown() throws InterruptedException {
        for (int i = 0; i < threads.length; ++i) {
            threads[i].running = false;
        }
        availableEvent.signal();
        shutdown = true;
    }

    /**
     * Wait for this thread pool to become idle i.e. complete all requests in
     * the queue.
     */
    public void waitForIdle() throws InterruptedException {
        if (queue.size() == 0)
            return;
        emptyEvent.waitEvent();
    }

    public String toString() {
        return id;
    }

    private static final class ThreadPoolThread extends Thread {

        protected ThreadPool pool = null;
        protected boolean running = true;

        ThreadPoolThread(String name, ThreadPool pool) {
            super(name);
            this.pool = pool;
        }

        public void run() {
            ThreadPoolRequest obj = null;
            Object queueObj = null;
            while (running) {
                queueObj = null;
                // A null or non-request result, after the timeout or an InterruptedError-free
                // empty poll, makes the thread wait on availableEvent before polling again.
                while (obj == null && running) {
                    queueObj = pool.queue.get(QUEUE_TIMEOUT);
                    obj = null;
                    if (queueObj instanceof ThreadPoolRequest)
                        obj = (ThreadPoolRequest) queueObj;
                    if (obj == null) {
                        pool.availableEvent.waitEvent();
                    }
                }
                if (!running)
                    return;
                try {
                    obj.target.run();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Signalled when the queue is empty after a request finishes, which releases
                // shutdown and waitForIdle.
                if (pool.queue.size() == 0)
                    pool.emptyEvent.signal();
                if (obj.lock != null) {
                    synchronized (obj.lock) {
                        obj.lock.notify();
                    }
                }
                obj = null;
            }
        }
    }

    private static final class ThreadPoolRequest {

        ThreadPoolRequest(Runnable target, Object lock) {
            this.target = target;
            this.lock = lock;
        }

        protected Runnable target = null;
        protected Object lock = null;
    }

}
