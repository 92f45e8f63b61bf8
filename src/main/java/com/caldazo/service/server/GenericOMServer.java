package com.caldazo.service.server;

import com.caldazo.bootstrap.ProcessProviderBase;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.discovery.SessionRegistryImpl;

/**
 * Base of the servers started by the <code>DefaultProcessController</code>. A subclass builds its
 * sessions in <code>init</code> and registers them through the <code>SessionRegistrar</code>
 * before calling <code>super.start()</code>; it unregisters and releases them in
 * <code>shutdown</code> before calling <code>super.shutdown()</code>. The server keeps the
 * process running until it is shut down.
 */
public class GenericOMServer extends ProcessProviderBase {

    static {
        // The rmic stubs in the tree (the *_Stub classes) carry method hashes that no longer
        // match the remote interfaces, so the JDK would refuse their calls: the sessions are
        // exported with dynamic proxies instead. This has to be set before the first remote
        // object is exported (the JDK reads it once), hence here, when the server class loads.
        if (System.getProperty("java.rmi.server.ignoreStubClasses") == null) {
            System.setProperty("java.rmi.server.ignoreStubClasses", "true");
        }
    }

    protected CTLogger logger = LoggingManager.getLogger(GenericOMServer.class);

    /**
     * Guards running; the keeper thread waits on it.
     */
    private final Object lock = new Object();

    private boolean running = false;

    public void init(ProcessController controller, String[] args) throws Exception {
        super.init(controller, args);
        logger.debug2("Initialising " + getClass().getName());
    }

    /**
     * Checks that the session registry answers (starting it here if it runs on this host and is
     * not up yet), then keeps the process running.
     */
    public void start() throws Exception {
        SessionRegistryImpl.getRegistry(true);
        synchronized (lock) {
            // Set before the keeper starts, so the keeper cannot find it false and end at once.
            running = true;
        }
        // Not set as a daemon: while it waits, this thread holds the JVM up until shutdown clears
        // running.
        Thread keeper = new Thread(getClass().getName()) {
            public void run() {
                synchronized (lock) {
                    // The loop rechecks running, so a spurious wake-up does not end the keeper
                    // early.
                    while (running) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        };
        keeper.start();
        logger.debug2(getClass().getName() + " started");
    }

    public void shutdown() {
        synchronized (lock) {
            running = false;
            // Clearing and notifying under the lock means the keeper cannot miss the wake-up
            // between its check and its wait.
            lock.notifyAll();
        }
        logger.debug2(getClass().getName() + " shut down");
        super.shutdown();
    }
}
