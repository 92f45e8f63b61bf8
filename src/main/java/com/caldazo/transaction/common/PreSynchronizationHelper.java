package com.caldazo.transaction.common;

/**
 * Delivers beforeCompletion to one listener; the event is not used, and any Exception is swallowed
 * so the remaining listeners still run.
 */
public class PreSynchronizationHelper implements SynchronizationProcessing {

	/**
	 * Calls the {@link Synchronization#beforeCompletion()}
	 * to notify the given listener about the imminent transaction completion.
	 *
	 * @param listener   the watched {@link Synchronization} object.
	 * @param event      the {@link SynchronizationEvent} object containing the last transaction status.
	 */
	public void process(Synchronization listener, SynchronizationEvent event) {
		try {
			listener.beforeCompletion();
		} catch (Exception exception) {
			;
		}
	}

}
