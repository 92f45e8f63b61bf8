package com.caldazo.concurrent;

/**
 * This class is abstraction for the behaviour needed for an object
 * that can be part of a ConusmerPool. It will process a set of
 * requests posted periodically by any thread.
 *
 */
public interface PoolableConsumer {

	/**
	 * Register itself in the pool as a processor.
	 * The pool contract will keep the reference of the PoolableConsumer
	 * to repost itself for a thread in the pool.
	 */
	public void joinPool(ConsumerPool pool);
	
	/**
	 * Requests another processing thread.
	 */
	public void requestThread();  
	
	/**
	 * Process new data sent by other threads. 
	 */
	public void process(); 

	/**
	 * Fetch this method to know if we have still pending data
	 * that must be processed (so it is reentrant)
	 * @return true if there is still pending data
	 */
	boolean moreToProcess();
	
}
