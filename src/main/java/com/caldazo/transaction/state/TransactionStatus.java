/*
 * Base of the state pattern: each subclass reports a numeric code and overrides only the
 * transitions it allows, calling setState on the transaction it is passed.
 */
package com.caldazo.transaction.state;

import com.caldazo.transaction.common.TransactionException;

/**
 * The inherited commit, rollback and processed do nothing, so an unsupported transition leaves the
 * state unchanged and raises no error.
 */
public abstract class TransactionStatus 
{
	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public abstract int getTransactionStatus();

	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void commit(TransactionState state) throws TransactionException
	{}

	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void rollback(TransactionState state) throws TransactionException
	{}

	/**
	 * @see com.caldazo.transaction.common.Transaction
	 */
	public void processed(TransactionState state) throws TransactionException
	{}
}
