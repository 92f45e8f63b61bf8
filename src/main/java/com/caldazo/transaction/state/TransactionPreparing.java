/*
 * Held while resources.prepare runs. Processed advances to prepared so that the next commit call
 * can start the commit phase, and rollback abandons to rollingback.
 */
package com.caldazo.transaction.state;

import com.caldazo.transaction.common.TransactionException;

public class TransactionPreparing extends TransactionStatus 
{
	public static final int STATUS_PREPARING = 7;

	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public int getTransactionStatus() 
	{
		return STATUS_PREPARING;
	}

	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void rollback(TransactionState state) throws TransactionException 
	{
		state.setState(TransactionStates.rollingback);
	}

	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void processed(TransactionState state) throws TransactionException 
	{
		// Without this step, the following commit call would do nothing, because commit here is
		// the inherited no-op.
		state.setState(TransactionStates.prepared);
	}
}
