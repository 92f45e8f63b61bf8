/*
 * Held while resources commit after a finished prepare phase. Processed moves it to committed and
 * rollback to rollingback, while commit is an inherited no-op.
 */
package com.caldazo.transaction.state;

import com.caldazo.transaction.common.TransactionException;

public class TransactionCommitting extends TransactionStatus 
{
	public static final int STATUS_COMMITTING = 8;

	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public int getTransactionStatus() 
	{
		return STATUS_COMMITTING;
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
		// After a successful commit, FlatTransaction passes this committed state to
		// notifyAfterCompletion.
		state.setState(TransactionStates.committed);
	}
}
