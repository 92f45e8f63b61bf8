/*
 * Produces the transactions that FlatTransactionManager.begin binds to the calling thread.
 */
package com.caldazo.transaction.flat;

import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionException;
import com.caldazo.transaction.common.TransactionFactory;

/**
 * Implementation of the TransactionFactory interface.
 *
 * @see com.caldazo.transaction.common.TransactionFactory
 */
public class FlatTransactionFactory implements TransactionFactory 
{
    public Transaction getTransaction() throws TransactionException 
    {
    	// Returns a new, already active instance on every call; a failure during construction
    	// arrives wrapped as TransactionException.
    	return new FlatTransaction();
    }
}
