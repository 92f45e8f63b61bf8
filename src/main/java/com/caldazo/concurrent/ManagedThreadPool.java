package com.caldazo.concurrent;

import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manage a set of ManagedThreads sharing a ConsumerPool.
 *
 */
public class ManagedThreadPool {

	public ManagedThreadPool(String name, ConsumerPool queue, int threads, CTLogger l) {
		this.name = name;
		this.consumerPool = queue;
		threadList = new ArrayList(threads);
		String threadName = null;
		for (int i = 0; i < threads; ++i) {
			// Thread names are the pool name followed by the index, e.g. "rules0", "rules1" for
			// name "rules".
			threadName = new StringBuffer()
							.append(name)
							.append(i)
							.toString();
			ManagedThread busRuleThread = new ManagedThread(threadName, consumerPool, l);
			threadList.add(i, busRuleThread);
		}
	}

	/**
	 * The name that identify this threadPool
	 */
	private final String name;

	/**
	 * list containing all the threads
	 */
	private List threadList = null;
	
	/**
	 * queue from which the threads can get 
	 * processing requests
	 */
	private ConsumerPool consumerPool = null;
	
	/**
	 * instruct all the threads in this pool
	 * to start execution
	 */
	public void start() {
		// Threads are created in the constructor but only run from here; calling start twice
		// throws IllegalThreadStateException from Thread.start.
		Iterator it = threadList.iterator();
		while (it.hasNext()) {
			ManagedThread t = (ManagedThread)it.next();
			t.start();
		}
	}

	/**
	 * instruct all the threads in this pool
	 * to shutdown
	 */
	public void shutDown() {
		// Only sets a flag on each thread; threads blocked waiting for a consumer keep waiting
		// until one arrives or they are interrupted.
		Iterator it = threadList.iterator();
		while (it.hasNext()) {
			ManagedThread t = (ManagedThread)it.next();
			t.shutDown();
		}
	}
	
	public final String getName() {
		return name;
	}
}
