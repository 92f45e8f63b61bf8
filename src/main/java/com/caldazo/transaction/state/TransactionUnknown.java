/*
 * Set when FlatTransaction.rollback fails. Commit and rollback restart their paths from here, to
 * preparing or rollingback, so either can be tried again, while processed stays a no-op.
 */
package com.caldazo.transaction.state;

import com.caldazo.transaction.common.TransactionException;

public class TransactionUnknown extends TransactionStatus 
{
	/**
	 * Code 5 is reported while the outcome of a failed rollback is unresolved.
	 */
	public static final int STATUS_UNKNOWN = 5;
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public int getTransactionStatus() 
	{
		return STATUS_UNKNOWN;
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void commit(TransactionState state) throws TransactionException 
	{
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
