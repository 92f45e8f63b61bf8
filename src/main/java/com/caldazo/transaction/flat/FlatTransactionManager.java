package com.caldazo.transaction.flat;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionException;
import com.caldazo.transaction.common.TransactionFactory;
import com.caldazo.transaction.common.TransactionManager;
import com.caldazo.transaction.state.TransactionStates;

import java.util.HashMap;

/**
 * Implementation of the TransactionManager interface.
 *
 * @see com.caldazo.transaction.common.TransactionManager
 */
public class FlatTransactionManager implements TransactionManager 
{
    
    protected TransactionFactory factory = null;	
    /**
     * Maps each thread to its current transaction; at most one entry per thread. Entries stay
     * until suspend or clear removes them, even after commit or rollback.
     */
    protected HashMap transactions = null; 
    private static final CTLogger LOGGER = LoggingManager.getLogger(FlatTransactionManager.class);

    /**
     * Every manager has its own map, so transactions begun through one manager are not visible
     * through another.
     */
    public FlatTransactionManager() throws TransactionException 
    {
		transactions = new HashMap();
		factory = new FlatTransactionFactory();
    }
	
	//-------------------------------------------------------------------------
	// Methods that affect the commit state and context of the transaction
	//-------------------------------------------------------------------------
	
    /**
     * @see TransactionManager
     */
	public synchronized void begin() throws TransactionException 
	{
		// Begin is refused while the thread still holds a transaction, even a completed one, until
		// suspend or clear detaches it.
		Thread thread = getThread();
		Transaction transaction = (Transaction)transactions.get(thread);
		if (transaction != null) {
			// Thread can only have one transaction at a time.
			LOGGER.error(8);
			throw new TransactionException("The thread already has a transaction");
		}
		
		// Create a transaction using the transaction factory.
		transaction = factory.getTransaction();
		// Keyed by the Thread object, so the entry keeps the thread and transaction reachable
		// until removed.
		transactions.put(thread, transaction);
	}

    /**
     * @see TransactionManager
     */
	public synchronized Transaction getTransaction() throws TransactionException 
	{
		Thread thread = getThread();
		// Returns null when the thread has no transaction; callers below turn that into an error.
		return (Transaction)transactions.get(thread);
	}
	
    /**
     * @see TransactionManager
     */
	public synchronized int getTransactionStatus() throws TransactionException 
	{
		Transaction tx = getTransaction();
		if (tx == null) {
			// A thread with no transaction reports the none status code, 6, rather than failing.
			return TransactionStates.none.getTransactionStatus();
		} else {
			return tx.getTransactionStatus();
		}
	}
	
	/** 
	 * @see TransactionManager
	 */
	public synchronized Transaction suspend() throws TransactionException 
	{
		// Detach the transaction from the thread
		return remove();
	}
	
	/** 
	 * @see TransactionManager
	 */
	public synchronized void resume(Transaction transaction) throws TransactionException 
	{
		// Associate the current transaction to the thread.
		Thread thread = getThread();
		// Resume, like begin, fails if the thread already has a transaction; the suspended one
		// passed in is not checked.
		Transaction tx = (Transaction)transactions.get(thread);
		if (tx != null) {
			// Thread can only have one transaction at a time.
			LOGGER.error(9);
			throw new TransactionException("The thread already has a transaction.");	
		} else {
			// A null argument is stored as a null value, which later lookups treat the same as no
			// transaction.
			transactions.put(thread, transaction);
		}
	}

    /**
     * @see TransactionManager
     */
	public synchronized void clear() throws TransactionException 
	{
		// Detaches before clearing, so the thread is free for begin again even if clear fails.
		Transaction transaction = remove();
		if (transaction == null) {
			return;
		}
		
		transaction.clear();
	}

	
    /**
     * @see TransactionManager
     */
	public synchronized void commit() throws TransactionException 
	{
		Transaction transaction = getTransaction();
		if (transaction == null) {
			LOGGER.error(10);
			throw new TransactionException("The thread does not have a transaction.");
		}

		// Committing leaves the transaction mapped to this thread; clear or suspend must still be
		// called before begin.
		transaction.commit();
	}

    /**
     * @see TransactionManager
     */
	public synchronized void rollback() throws TransactionException 
	{
		Transaction transaction = getTransaction();
		if (transaction == null) {
			LOGGER.error(11);
			throw new TransactionException("The thread does not have a transaction.");
		}

		transaction.rollback();
	}

    /**
	* @see TransactionManager
	*/
	public synchronized void setRollbackOnly() throws TransactionException 
	{
		Transaction transaction = getTransaction();
		if (transaction == null) {
			LOGGER.error(12);
			throw new TransactionException("The thread does not have a transaction.");
		}

		transaction.setRollbackOnly();
	}    
	
	//-------------------------------------------------------------------------
	// Utility methods
	//-------------------------------------------------------------------------

    /**
    * <code>getThread</code> An internal method used for getting the current
    * thread.
    */
	private Thread getThread() 
	{
		return Thread.currentThread();
	}

    /**
    * <code>remove</code> An internal method used to detach the transaction
    * object from the current thread.
	 *
	 * @throws TransactionException if an unexpected error occur
    */
	protected synchronized Transaction remove() throws TransactionException 
	{
		// Same thread lookup as getThread, done directly.
		Thread thread = Thread.currentThread();
		return (Transaction)transactions.remove(thread);
	}
}
