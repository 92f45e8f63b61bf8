package com.caldazo.transaction.common;

/**
 * Delivers afterCompletion to one listener and swallows any Exception it throws, so one failing
 * listener cannot stop the rest from being notified.
 */
public class PostSynchronizationHelper implements SynchronizationProcessing{

	/**
	 * Calls the {@link Synchronization#afterCompletion(SynchronizationEvent)} 
	 * to notify the given listener about the transaction completion. 
	 *
	 * @param listener   the watched {@link Synchronization} object.
	 * @param event      the {@link SynchronizationEvent} object containing
	 *                   the last transaction status.
	 */	
	public void process(Synchronization listener, SynchronizationEvent event) {
		try {
			listener.afterCompletion(event);
		} catch (Exception exception) {
			;
		}
	}

}
