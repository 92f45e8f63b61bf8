package com.caldazo.transaction.state;

/**
 * Implemented by transactions whose status can be changed by a
 * TransactionStatus.
 */
public interface TransactionState 
{
	/**
	 * Called by status objects to move the owner to its next state; the owner may ignore null.
	 */
	public void setState(TransactionStatus state);
}
