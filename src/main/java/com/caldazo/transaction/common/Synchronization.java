package com.caldazo.transaction.common;

/**
 * Listener for transaction boundaries; exceptions it throws are swallowed by the helpers that call
 * it.
 */
public interface Synchronization {
	/**
	 * Called before the transaction is prepared while the transaction manager is still active
	 */
	public void beforeCompletion();

	/**
	 * Called after the transaction has been prepared and completed
	 *
	 * @param event A SynchronizationEvent object
	 * containing the transaction status
	 */
	public void afterCompletion(SynchronizationEvent event);
}
