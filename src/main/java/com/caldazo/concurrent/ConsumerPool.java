package com.caldazo.concurrent;

/**
 * A set of services that a thread pool for PoolableConsumer objects must provide
 *
 */
public interface ConsumerPool {

	/**
	 * A method use to request a processing thread, this method will have
	 * the traditional behaviour 
	 * @param consumer
	 */
	void requestThread(PoolableConsumer consumer);
	
	/**
	 * Acquire a Consumer for Processing
	 * @throws InterruptedException
	 */
	PoolableConsumer acquireConsumer() throws InterruptedException;

	/**
	 * A method for telling the pool that the PoolableConsumer
	 * that we are returning has been available by client code
	 * so can be recycled.
	 * @param theValue the consumer that has been released
	 * (explicitly or not) by client code
	 */
	void releaseConsumer(PoolableConsumer theValue);
}
