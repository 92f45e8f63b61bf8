package com.caldazo.concurrent;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * A pool of consumers rather than threads: each registered consumer sits in the queue at most
 * once, and threads take consumers from it.
 */
public class GenericConsumerPool
	implements ConsumerPool {

	// a queue of PoolableConsumers waiting for processing
	private LinkedList consumerQueue = new LinkedList();

	// PoolableConsumers currently registered in the pool
	private Set consumerLookup = new HashSet();
	
	// # of threads waiting for a consumer
	private int waiters = 0;

	public GenericConsumerPool() {
		super();
	}

	/**
	 * Request a processing thread for the given consumer
	 */
	public void requestThread(PoolableConsumer consumer) {
		
	    synchronized (this) {
	        if (consumer == null) {
	            // A null consumer only prints a stack trace; it is still registered and queued, so
	            // a waiting thread can acquire null.
	            Thread.dumpStack();           	
	        }
	        // be sure that we never include two equals reference in the pool
	        if (consumerLookup.contains(consumer)) {
	            // already included        	
	            return;
	        }

	        // The lookup set is what blocks duplicates, so a consumer stays in it while queued or
	        // being processed, until releaseConsumer drops it.
	        consumerLookup.add(consumer);
	        consumerQueue.add(consumer);

	        // notify any waiters thru the ConsumerQueue
	        if (waiters > 0) {
	            // One notify is enough because exactly one consumer was added, and the waiters
	            // count avoids a needless notify when no thread is waiting.
	            notify();	
	        } 
	    	
	    }
		
		
	}

	/**
	 * Acquire a Consumer for Processing
	 * @throws InterruptedException
	 */
	public PoolableConsumer acquireConsumer() throws InterruptedException {
	    synchronized (this) {
	    	// wait for Threads Processing Requests 
	    	waiters++;
	    	// A loop rather than an if, because a woken thread can find the queue already emptied
	    	// by another thread.
	    	while (consumerQueue.size() == 0)	
	            wait();
	    	waiters--;
	        PoolableConsumer spoolParser = 
	        	(PoolableConsumer) consumerQueue.removeFirst();
	        return spoolParser;
	    }
	}

	/**
	 * A method for telling the pool that the PoolableConsumer
	 * that we are returning has been available by client code
	 * so can be recycled.
	 * @param theValue the consumer that has been released
	 * (explicitly or not) by client code
	 */
	public void releaseConsumer (PoolableConsumer theValue) {

	    // a releasing PoolableConsumer can put itself in the pool again
	    // if it has more data to process
	    // or just let it go if it has empty its work
	    synchronized (this) {
	    	// A consumer with more work goes straight back onto the queue without a new
	    	// requestThread; one without work leaves the lookup set so a later requestThread can
	    	// register it again.
	    	if (!theValue.moreToProcess()) {
	            consumerLookup.remove(theValue);
	    	} else {
	            consumerQueue.add(theValue);
	    	}

	    }
		
	}

}
