package com.caldazo.concurrent;

import com.caldazo.log.NullLogger;
import com.caldazo.log.spi.CTLogger;

/**
 * A thread which is managed.
 *
 */
public class ManagedThread extends Thread {

	private CTLogger category = new NullLogger();

	/**
	 * queue where all requests to be processed are added
	 */
	private ConsumerPool queue = null;
	
	/**
	 * set to true when the thread must shutdown
	 */
	private boolean shuttingDown = false;
	
	/**
	 * Creates a daemon thread consuming from the given pool.
	 */
	public ManagedThread(String name, ConsumerPool queue, CTLogger logger) {
		super(name);
		this.queue = queue;
		this.category = logger;
		// As a daemon thread, this thread never keeps the JVM alive.
		setDaemon(true);
	}
	
	/**
	 * Processes consumers from the pool until shut down.
	 */
	public void run() {
		// shuttingDown is neither volatile nor checked while blocked in acquireConsumer, so
		// shutDown only takes effect after the current consumer finishes; an interrupt stops a
		// blocked thread.
		while (!shuttingDown) {
			try {
				// codigo que consome de cola
				PoolableConsumer consumer = queue.acquireConsumer();
				consumer.process();
				// If process throws, the consumer is never released and stays in the lookup set,
				// but the whole JVM exits below anyway.
				queue.releaseConsumer(consumer);
			}
			catch (InterruptedException e) {
				category.debug1("Thread interrupted. Shutting down");
				shuttingDown = true;
			}	
			catch (Throwable t) {
            	// Controlar 
                // los java excepciones aunque muy improbables
                category.fatal(t);
                // Any other Throwable, including from process, terminates the whole JVM, not just
                // this thread.
                System.exit(1);
            }

		}
	}

	/**
	 * terminate the execution of this thread
	 */
	public void shutDown() {
		shuttingDown = true;
	}
}
