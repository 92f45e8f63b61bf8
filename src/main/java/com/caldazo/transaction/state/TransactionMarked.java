/*
 * Rollback-only state set by setRollbackOnly: committing is refused, while rolling back proceeds
 * to rollingback as usual.
 */
package com.caldazo.transaction.state;

import com.caldazo.transaction.common.RollbackOnlyException;
import com.caldazo.transaction.common.TransactionException;

public class TransactionMarked extends TransactionStatus 
{
	public static final int STATUS_MARKED_ROLLBACK = 1;
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public int getTransactionStatus() 
	{
		return STATUS_MARKED_ROLLBACK;
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void commit(TransactionState state) throws TransactionException 
	{
		// The state is left unchanged. FlatTransaction.commit catches this exception, rolls back
		// from this marked state and rethrows it to the caller, after notifyBeforeCompletion has
		// already run.
		throw new RollbackOnlyException("Transaction marked for rollback only");
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void rollback(TransactionState state) throws TransactionException 
	{
		state.setState(TransactionStates.rollingback);
	}
}
