package com.caldazo.transaction.flat;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.transaction.common.Resource;
import com.caldazo.transaction.common.ResourceException;
import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionContext;
import com.caldazo.transaction.common.TransactionException;
import com.caldazo.transaction.common.TransactionService;

/**
 * This class represents the service interface. It redirects the calls of
 * transaction resources to the transaction attached to the current thread.
 */
public class FlatTransactionService extends FlatTransactionManager implements TransactionService 
{
	/**
	 * Single shared instance, created lazily under the class lock in getFlatTransactionService.
	 */
	private static FlatTransactionService service = null;
	private static final CTLogger LOGGER = LoggingManager.getLogger(FlatTransactionService.class);
	
	/**
	 * Private so that the only instance comes from getFlatTransactionService.
	 */
	private  FlatTransactionService() throws TransactionException 
	{
		super();
	}
	
	static synchronized public FlatTransactionService getFlatTransactionService() throws TransactionException 
	{
		if (service == null) {
			service = new FlatTransactionService();
		}
		return service;
	}
	
	/**
	 * The lookup method is used to get the current transaction context.
	 * 
	 * @return Returns the transaction context of the current transaction,
	 *         or null if the thread has no transaction.
	 * @see TransactionContext
	 */
	synchronized public TransactionContext lookup() throws TransactionException 
	{
		// Logs and returns null rather than throwing when the thread has no transaction.
		Transaction transaction = super.getTransaction();
		if (transaction == null) {
			LOGGER.error(13);
			return null;
		}
		return transaction.getTransactionContext();
	}	
	
	/**
	 * This method is used to enlist resources in the transaction of the
	 * current thread.
	 *
	 * @see Resource
	 */
	public void enlistResource(Resource resource) throws ResourceException, TransactionException 
	{
		// The goal of the service is to redirect the call to the current 
		// transaction
		Transaction transaction = super.getTransaction();
		// Unlike lookup, enlisting with no transaction is an error, not a null result.
		if (transaction == null) {
			LOGGER.error(14);
			throw new TransactionException("The thread does not have a transaction.");
		}
		transaction.enlistResource(resource);
	}
	
	/** 
     * @see Transaction
     */
	public void delistResource(Resource resource) throws ResourceException, TransactionException 
	{
		// The goal of the service is to redirect the call to the current 
		// transaction 
		Transaction transaction = super.getTransaction();
		if (transaction == null) {
			LOGGER.error(15);
			throw new TransactionException("The thread does not have a transaction.");
		}
		transaction.delistResource(resource);
	}

}
