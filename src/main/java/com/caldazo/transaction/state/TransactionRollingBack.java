/*
 * Held while resources roll back. FlatTransaction.rollback then calls processed to reach
 * rolledback, or sets unknown if the rollback throws.
 */
package com.caldazo.transaction.state;

import com.caldazo.transaction.common.TransactionException;

public class TransactionRollingBack extends TransactionStatus 
{
	public static final int STATUS_ROLLING_BACK = 9;
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public int getTransactionStatus() 
	{
		return STATUS_ROLLING_BACK;
	}
	
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void processed(TransactionState state) throws TransactionException 
	{
		state.setState(TransactionStates.rolledback);
	}
}
