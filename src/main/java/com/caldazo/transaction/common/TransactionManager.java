package com.caldazo.transaction.common;

/**
 * Transaction demarcation for the current thread: begin, then commit or rollback, with suspend and
 * resume for moving a transaction between calls.
 */
public interface TransactionManager {

	/**
	 * Begins a transitional processing within current container.
	 * Once this method has been called, all enlisted reources should do their work
	 * within a context of a transaction that must be committed or rolled back.
	 *
	 * If a transaction begin starts on behalf of the current thread, i.e. a {@link Transaction} object will be
	 * associated in the current context to be managed over.
	 *
	 * @throws TransactionException
	 *                   if something is wrong with the application server or transaction server.
	 *                   This can be due to e.g. an overload situation.
	 *                   A TransactionException can also be thrown if the current thread is already
	 *                   associated with a transaction or the application server doesn't support nested transactions.
	 */
	public void begin() throws TransactionException;

	/**
	 * Returns the transaction object representing the transaction assigned to the current thread of execution.
	 *
	 * @return a Transaction object representing the transaction
	 * associated with the calling thread.
	 * Returns null if no transaction is active for the calling thread.
	 *
	 * @throws TransactionException
	 *                    if if something is wrong with the transaction server.
	 */
	public Transaction getTransaction() throws TransactionException;

	/**
	 * Gets the status of the transaction associated with the current thread.
	 *
	 * @return  int The transaction status, or the "no transaction" status
	 * if no transaction is associated with the current thread.
	 *
	 * @see com.caldazo.transaction.state.TransactionStatus
	 *
	 *@throws TransactionException
	 *                   if something is wrong with the transaction server.
	 */
	public int getTransactionStatus() throws TransactionException;

	/**
	 * Suspends the transaction currently asociated with the current thread and
	 * returns a Transaction object that represents the suspended transaction.
	 *
	 * @return Transaction A transaction object or null if no transaction is active in the context of the caller.
	 *
	 * @throws TransactionException
	 *                   if something is wrong with the transaction server.
	 */
	public Transaction suspend() throws TransactionException;

	/**
	 * Resumes the given transaction and assigns it to the current thread.
	 * The container passes its previously suspended transaction to the <code>resume()</code> method.
	 *
	 * @param transaction The transaction object to resume.
	 *
	 * @throws TransactionException
	 *                   if if something is wrong with the transaction sever. The transaction was not resumed.
	 *
	 */
	public void resume(Transaction transaction) throws TransactionException;

    /**
     * Clears the managed transactional resources and associated processings.
     * In a traditional way of working, a client command begins, using the {@link #begin()} method, a transaction,
     * and ends it by the way of {@link #commit()}  or {@link #rollback()} method.
     * 
     * But sometimes, e.g. when partial data commitment must be done, a more real-time way of working 
     * must be preferred whichc implies that the transaction should be currently cleared.
     * 
     * @throws TransactionException 
     * 					if something is wrong with the operation.
     */
	public void clear() throws TransactionException;

	/**
     * Commit this transaction process. If any exception occurs during commitment,
     * a {@link RollbackOnlyException} or {@link TransactionException} can be raised instead.
     * A {@link RollbackOnlyException} is thrown when a transaction is marked as "rollback-only" and 
     * invokes its commit method during its lifetime, so the transaction will roll back all
     * managed transactions still enlisted. 
     * Other errors in the system or a coding mistakes when using the transactional 
     * system will raise a {@link TransactionException}.
     * 
     * @throws TransactionException
     *                 if something went wrong during commit.
     */
    public void commit() throws TransactionException;
    
	/**
	 * Roll back this transaction process.
	 * If a previous commit attempt has thrown an exception, the rolledback cause should be described
	 * using the {@link #setRollbackOnly()} method so the transaction could 
	 * throw it using the {@link com.caldazo.transaction.common.RollbackOnlyException} mechanism 
	 * during commit execution.
	 *
	 * @throws TransactionException
	 *                 if something went wrong during transaction commit.
	 *                 All resources could have been not properly rolledback.
	 */
    public void rollback() throws TransactionException;
    
	/**
	 * Set the transaction context in a rollback only state. The current transaction could try to commit later 
	 * with associated listeners and resources rolledback. 
	 * A commit operation during a "rollback only" state should be thrown a {@link TransactionException}.
	 *
	 * @throws TransactionException
	 *                 if something is wrong with the transaction when requesting a roll-back-only condition.
	 *                 This can be due to the fact that the transaction was marked roll-back only or is inactive.
	 */
	public void setRollbackOnly() throws TransactionException;
}
