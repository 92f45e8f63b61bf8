package com.caldazo.transaction.common;

/**
 * A participant driven through prepare, then commit or rollback, for one transaction context.
 */
public interface Resource {

	/**
	 * Commits the work performed by the given resource within a transiction
	 * denoted by the supplied context object.
	 *
	 * <p>Note that this methods marks the actual end of the work of the given
	 * resource. That is, any further important action involving the 
	 * resource should be considered outside its transactional state.</p>
	 *
	 * @param  context  The transaction context augmented with transaction 
	 * 									transitional-related information.
	 *
	 * @throws ResourceException if something goes wrong while committing its work.
	 */
	public void commit(TransactionContext context) throws ResourceException;

	/**
	 * Do all operations necessary that must be performed to prepare resource
	 * for commitment, i.e. prepare commit operations situated by call the processing.
	 *
	 * @param  context  The transaction context augmented with transaction transitional-related information.
	 *
	 * @throws ResourceException 
	 *           if something goes wrong while the resource is preparing to be committed properly.
	 */
	public void prepare(TransactionContext context) throws ResourceException;

	/**
	 * Aborts the work performed by the given resource within a transiction
	 * denoted by the supplied context object.
	 * If commit operations fail the transaction should be rolledback, i.e. call the processing rollback
	 * for each resource.
	 *
	 * @param  context  The transaction context augmented with transaction transitional-related information.
	 *
	 * @throws ResourceException
	 *           if something goes wrong while the resource is rolledback. The rollback process may not be completed.
	 */
	public void rollback(TransactionContext context) throws ResourceException;
}
