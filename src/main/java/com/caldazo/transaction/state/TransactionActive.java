/*
 * State of a newly created transaction: commit moves it to preparing and rollback to rollingback,
 * while processed stays the inherited no-op.
 */
package com.caldazo.transaction.state;

import com.caldazo.transaction.common.TransactionException;

public class TransactionActive extends TransactionStatus 
{
	public static final int STATUS_ACTIVE = 0;

	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public int getTransactionStatus() 
	{
		return STATUS_ACTIVE;
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void commit(TransactionState state) throws TransactionException 
	{
		// This is the first step of FlatTransaction.commit, so resources.prepare runs only after
		// the status reads preparing.
		state.setState(TransactionStates.preparing);
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void rollback(TransactionState state) throws TransactionException 
	{
		state.setState(TransactionStates.rollingback);
	}
}
