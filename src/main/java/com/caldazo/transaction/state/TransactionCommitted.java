/*
 * A commit that succeeded ends in this state. Only processed acts, returning the transaction to
 * none, while commit and rollback are inherited no-ops.
 */
package com.caldazo.transaction.state;

import com.caldazo.transaction.common.TransactionException;

public class TransactionCommitted extends TransactionStatus 
{
	public static final int STATUS_COMMITTED = 3;

	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public int getTransactionStatus() 
	{
		return STATUS_COMMITTED;
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void processed(TransactionState state) throws TransactionException 
	{
		state.setState(TransactionStates.none);
	}
}
