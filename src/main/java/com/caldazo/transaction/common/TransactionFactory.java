package com.caldazo.transaction.common;

/**
 * Gives the Transaction bound to the current container.
 */
public interface TransactionFactory {

	/**
	 * @return a {@link Transaction} object associated to current container.
	 * 
	 * @throws TransactionException  
	 * 					if an issue occurs during creation of this object.
	 */
	public Transaction getTransaction() throws TransactionException;
}
