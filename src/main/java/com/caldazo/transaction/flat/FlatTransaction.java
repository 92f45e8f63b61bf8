package com.caldazo.transaction.flat;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.transaction.common.Resource;
import com.caldazo.transaction.common.ResourceException;
import com.caldazo.transaction.common.Resources;
import com.caldazo.transaction.common.RollbackOnlyException;
import com.caldazo.transaction.common.Synchronization;
import com.caldazo.transaction.common.SynchronizationListeners;
import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionContext;
import com.caldazo.transaction.common.TransactionException;
import com.caldazo.transaction.state.TransactionState;
import com.caldazo.transaction.state.TransactionStates;
import com.caldazo.transaction.state.TransactionStatus;

/**
 * This class represents the flat transaction. It can be described as a 
 * transaction that is composed of a single scope.
 */
public class FlatTransaction implements Transaction, TransactionState 
{
	
	// TransactionContext is the resource that must be shared amongst all the
	// resources. it is propagated so that the resources can communicate 
	// amongst themselves through a common context.
	protected TransactionContext context = null;
	/**
	 * Resources enlisted in this transaction; prepare, commit and rollback are all driven through
	 * this collection with the shared context.
	 */
	protected Resources resources = null;
	private static final CTLogger LOGGER = LoggingManager.getLogger(FlatTransaction.class);
	protected SynchronizationListeners listeners = null;
	
	// Transaction status
	protected TransactionStatus state = TransactionStates.none;
	
	/**
	 * Builds the collaborators first and switches to active only once all three exist, so a
	 * failure here never leaves an active transaction behind.
	 */
	public FlatTransaction() throws TransactionException 
	{
		try {
			listeners = new SynchronizationListeners();
			resources = new Resources();
			context = new TransactionContext();
			
			// Set the status at the end
			setState(TransactionStates.active);
		} catch (Exception e) {
			// Any failure while building the collaborators is wrapped so callers only ever see
			// TransactionException.
			throw new TransactionException(e);
		}
	}
	
	/** 
	 * @see Transaction
	 */
	public synchronized void registerSynchronization(Synchronization sync) throws TransactionException
	{
		listeners.addSynchronization(sync);
	}

	/** 
	 * @see Transaction
	 */
	public synchronized void unregisterSynchronization(Synchronization sync) throws TransactionException
	{
		listeners.removeSynchronization(sync);
	}
	
	/** 
	 * @see Transaction
	 */
	public synchronized int getTransactionStatus() throws TransactionException 
	{
		return state.getTransactionStatus();
	}
	
	/** 
     * @see Transaction
     */
	public synchronized void enlistResource(Resource resource) throws ResourceException
	{
		resources.add(resource);
	}
	
	/** 
     * @see Transaction
     */
	public synchronized void delistResource(Resource resource) throws ResourceException
	{
		resources.remove(resource);
	}
	
	/** 
     * @see Transaction
     */
	public synchronized void commit() throws TransactionException
	{		
		// Resources are ready to commit: first we notify groups they will start
		// completing (commiting/rollingbacking). Synchronizations groups 
		// should prepare for completion
		listeners.notifyBeforeCompletion();
		
		// Two-phase sequence: active goes to preparing, then prepared, then committing, then
		// committed. Each state call must come in this order, or the status objects reject or skip
		// the step.
		try {
			// Notify to begin prepare
			state.commit(this);
			
			// Prepare all resources for commit
			resources.prepare(context);
			
			// Notify that all resources have prepared for commit
			state.processed(this);
			
			// Notify to begin commit
			state.commit(this);
			
			// Do the commit AFTER all listeners have been notified
			resources.commit(context);
			
			// The committed status moves the transaction to none here, so listeners see the none
			// status after a successful commit.
			state.processed(this);
		} catch (RollbackOnlyException e) {
			
			//if the exception was a RollbackOnlyException we have to 
			//rollback this transaction. 
			
			rollback();
			// A transaction marked rollback-only is rolled back and the rollback-only exception is
			// passed on to the caller.
			throw e;
		} catch (Exception e) {
			// Commit not successful
			LOGGER.error(6, e);
			// On any other failure the listeners get no after-completion call and clear is not
			// run, so resources and listeners stay enlisted.
			throw new TransactionException(e);
		} 
		
		// Notify resource groups have successfully completed
		listeners.notifyAfterCompletion(state);
		
		// Clear up
		clear();
		
	}
	
	/** 
     * @see Transaction
     */
	public synchronized void rollback() throws TransactionException
	{
		
		// From marked, active, preparing, prepared, committing or unknown this moves to
		// rollingback; from none it throws, so a second rollback fails.
		try {
			// Notify for begin rollingback
			state.rollback(this);
			
			// Rollback of resources is done with the context
			resources.rollback(context);
			
			// Notify the rollback is done
			state.processed(this);
		} catch (Exception e) {
			// Transaction not rolledback for some reason
			LOGGER.error(7, e);
			
			// If the was a problem with the rollback, update status
			setState(TransactionStates.unknown);
			
			// The status stays unknown and nothing is cleared; a later commit or rollback from
			// unknown starts again at preparing or rollingback.
			throw new TransactionException(e);
		}
		
		// Notify resource groups they have successfully completed
		listeners.notifyAfterCompletion(state);
		
		// Drops the context too, so getTransactionContext returns null after completion.
		clear();
		
	}
	
	/** 
     * @see Transaction
     */
	public synchronized void setRollbackOnly() throws TransactionException
	{
		// After this, commit throws RollbackOnlyException, which commit catches and turns into a
		// rollback.
		setState(TransactionStates.marked);
	}    

	
	/** 
     * @see TransactionState
     */
	public synchronized void setState(TransactionStatus state) 
	{
		// TODO Validate state valid transition
		
		if (state == null) {
			// A null status is ignored so the current state is kept.
			return;
		}
		
		this.state = state;
	}
	
	/** 
     * @see Transaction
     */
	public TransactionContext getTransactionContext()
	{
		// Not synchronized, so another thread may see the context before or after clear sets it to
		// null.
		return context;
	}
	
	/** 
     * @see Transaction
     */
	public synchronized void clear()
	{
		resources.clear();
		listeners.clear();
		// The context is not rebuilt; a cleared transaction cannot get a new one.
		context = null;
		
		// Set the status at the end
		setState(TransactionStates.none);
	}
	
	
	/**
	 * Rolls back any transaction not in the none state when it is collected; every exception from
	 * the rollback is dropped.
	 */
	public void checkFinalizeState() 
	{
		try {
			if (state != TransactionStates.none) {
				rollback();
			}
		} catch (Exception e) {
			// Exceptions are swallowed so that finalize never throws.
			// Please do not add a throw statement here.
		}
	}
	
	/** 
     * Rolls back a transaction that was left unfinished.
     */
	protected  void finalize()
	{
		checkFinalizeState();
		try {
			super.finalize();
		}catch (Throwable e) {
		}
	}
}
