/*
 * A completed rollback ends in this state, and it is passed to notifyAfterCompletion. Processed
 * resets to none, while commit and rollback are inherited no-ops.
 */
package com.caldazo.transaction.state;

import com.caldazo.transaction.common.TransactionException;

public class TransactionRolledBack extends TransactionStatus 
{
	public static final int STATUS_ROLLEDBACK = 4;
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public int getTransactionStatus() 
	{
		return STATUS_ROLLEDBACK;
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void processed(TransactionState state) throws TransactionException 
	{
		state.setState(TransactionStates.none);
	}
}
