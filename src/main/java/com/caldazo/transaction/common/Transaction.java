package com.caldazo.transaction.common;

/**
 * One transaction as seen by a container: it carries listeners and resources and is ended by
 * commit or rollback.
 */
public interface Transaction {

	/**
	 * This method is called by the transaction managed container to inform the transaction contextt
	 * that the last one wants to be informed of future transaction boundaries.
	 *
	 * @param  listener
	 *                The {@link Synchronization} object to be called by the transaction context
	 *                before or after the transaction commit.
	 *
	 * @throws TransactionException
	 *                 if something is wrong with the transaction state during synchronization registration.
	 *                 This can be due to the fact that the transaction was marked roll-back only or is inactive.
	 */
	public void registerSynchronization(Synchronization listener)
			throws TransactionException;

	/**
	 * This method is called by containers to inform the transaction context
	 * that the last one doesn't want to be informed of transaction boundaries anymore.
	 *
	 * @param  listener
	 *                 The {@link Synchronization}
	 *                 object to be unregistered from notification.
	 *
	 * @throws TransactionException
	 *                 if something is wrong with the transaction state during synchronization unregistration.
	 *                 This can be due to the fact that the transaction was marked roll-back only or is inactive.
	 */
	public void unregisterSynchronization(Synchronization listener)
			throws TransactionException;

	/**
	 * Enlists the given resource manager into the current transaction.
	 *
	 * @param  resource  the {@link Resource} object to enlist.
	 *
	 * @throws ResourceException
	 *                 if something is wrong with the transaction when enlisting the given resource.
	 *                 This can be due to the fact that the transaction was
	 *                 marked roll-back only or is inactive. 
	 */
	public void enlistResource(Resource resource)
			throws ResourceException;

	/**
	 * Delists the given resource manager from currently enlisted resources.
	 *
	 * @param  resource  the {@link Resource} object to delist.
	 *
	 * @throws ResourceException
	 *                 if something is wrong with the transaction when delisting the given resource.
	 */
	public void delistResource(Resource resource)
			throws ResourceException;

	/**
	 * Returns the transaction's status of the current transaction.
	 *
	 * @return   An integer value describing the transaction's status.
	 *
	 * @throws TransactionException
	 *                 if something was wrong with the transaction when
	 *                 requesting information about its status.
	 */
	public int getTransactionStatus() throws TransactionException;

    /**
     * Returns the transaction object related of the current transaction.
	 *
	 * @return   A transaction object containing supplemental informations.
     */
	public TransactionContext getTransactionContext();
	
    /**
     * Clears all current processings defined onto resources. 
     */
	public void clear();

	/**
	 * Commit this transaction process. If any exception occurs during commitment,
	 * a {@link RollbackOnlyException} or {@link TransactionException} can be raised instead.
	 * If the current transaction associated context is rollback-only, 
	 * a {@link TransactionException} shoud be thrown and the transaction rollback-only method is invoked with last rollback cause.
	 * 
	 * @throws TransactionException
	 *                 if something went wrong during commit.
	 */
    public void commit() throws TransactionException;
    
	/**
	 * Roll back this transaction process.
	 * If a previous commit attempt has thrown an exception, 
	 * the rolledback cause should be described using the rollback-only method so the transaction could throw it
	 * using the {@link com.caldazo.transaction.common.RollbackOnlyException} mechanism during commit execution.
	 *
	 * @throws TransactionException
	 *                 if something went wrong during transaction commit.
	 *                 All resources could have been not properly rolledback.
	 */
    public void rollback() throws TransactionException;
    
	/**
	 * Set the transaction context in a rollback only state. The current transaction could try to commit later 
	 * with associated resources rolledback. 
	 * A commit operation during a rollback only state should be thrown a {@link TransactionException}.
	 *
	 * @throws TransactionException
	 *                if something is wrong with the transaction when requesting
	 * for a roll-back-only condition.
	 */
	public void setRollbackOnly() throws TransactionException;
}
