package com.caldazo.transaction.common;

/**
 * One step of a notification round, applied to a single listener.
 */
public interface SynchronizationProcessing {
	/**
	 * Processing is called on each given {@link Synchronization} object.
	 *
	 * @param  listener  the {@link Synchronization} object to be processed.
	 * @param  event     the transaction {@link SynchronizationEvent}.
	 */
	public void process(Synchronization listener, SynchronizationEvent event);
}
