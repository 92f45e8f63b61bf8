package com.caldazo.concurrent;

/**
 * Implementation of some of the basic services that any ConsumerPool needs.
 * Servics like keeping the ConsumerPool reference and enabling the processing
 * logic to request a Processing Thread 
 */
public abstract class AbstractPoolableConsumer implements PoolableConsumer {
	public AbstractPoolableConsumer() {
	}
	
	/**
	 * The ConsumerPool where this object is included and shared
	 */
	private ConsumerPool pool = null; // shared queue that signals
	                                 // records waiting to
	                                 // be processed

	/* (non-Javadoc)
	 * @see com.caldazo.concurrent.PoolableConsumer#joinPool(com.caldazo.concurrent.ConsumerPool)
	 */
	public void joinPool(ConsumerPool pool) {
		// The pool is kept so requestThread can later hand this consumer back to it; calling
		// joinPool again replaces the previous pool.
		this.pool = pool;
	}
	
	
	/**
	 * A method that can be called by the process logic in order
	 * to reenter the pool requesting another processing thread 
	 */
	public void requestThread() {
		// Before joinPool has been called there is no pool, so the request is silently dropped
		// rather than failing.
		if (pool != null) {
			pool.requestThread(this);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.caldazo.concurrent.PoolableConsumer#process()
	 */
	abstract public void process();
	
	/**
	 * A method used to determine if there are more items to process
	 * @return true if the processing operation has still pending data
	 * to be processed (so it asks to reenter the consumer pool again)
	 */
	abstract public boolean moreToProcess();

}
