/*
 * Idle state, set by clear and reported by the manager when a thread has no transaction. Every
 * transition throws, so a finished transaction cannot be committed, rolled back or processed
 * again.
 */
package com.caldazo.transaction.state;

import com.caldazo.transaction.common.TransactionException;

public class TransactionNone extends TransactionStatus 
{
	public static final int STATUS_NO_TRANSACTION = 6;
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public int getTransactionStatus() 
	{
		return STATUS_NO_TRANSACTION;
	}

	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void commit(TransactionState state) throws TransactionException 
	{
		// In FlatTransaction.commit, the generic handler catches this, logs it and rethrows it
		// wrapped in another TransactionException.
		throw new TransactionException("The transaction is not active");
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void rollback(TransactionState state) throws TransactionException 
	{
		throw new TransactionException("The transaction is not active");
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void processed(TransactionState state) throws TransactionException 
	{
		throw new TransactionException("The transaction is not active");
	}
}
