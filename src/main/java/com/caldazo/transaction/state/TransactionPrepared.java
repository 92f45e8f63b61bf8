/*
 * Reached once all resources have prepared. The second commit call in FlatTransaction.commit moves
 * it to committing before the resources commit, and rollback moves it to rollingback.
 */
package com.caldazo.transaction.state;

import com.caldazo.transaction.common.TransactionException;

public class TransactionPrepared extends TransactionStatus 
{
	/**
	 * Code 2. Processed is an inherited no-op, so an extra processed call leaves the state
	 * unchanged.
	 */
	public static final int STATUS_PREPARED = 2;
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public int getTransactionStatus() 
	{
		return STATUS_PREPARED;
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void commit(TransactionState state) throws TransactionException 
	{
		state.setState(TransactionStates.committing);
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void rollback(TransactionState state) throws TransactionException 
	{
		state.setState(TransactionStates.rollingback);
	}

	
}
