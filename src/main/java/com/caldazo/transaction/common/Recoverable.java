package com.caldazo.transaction.common;

/**
 * A resource manager taking part in two-phase commit; prepare is expected before commit or
 * rollback.
 */
public interface Recoverable {

	/**
	 * Sets a reference to the distributed transaction manager's recovery server.
	 */
	public void setRecoverableServer(RecoverableServer recoverableServer)
		throws ResourceException;

	/**
	 * Performs all operations necessary to prepare this resource
	 * manager (i.e., cohort) for the 2PC commit protocol.
	 * What is prepared ("prepare to what?") is defined by each
	 * recoverable resource implementation.
	 *
	 * @throws ResourceException   if something went wrong while preparing.
	 */
	public void prepare() throws ResourceException;

	/**
	 * Makes the prepared work permanent.
	 */
	public void commit() throws ResourceException;

	/**
	 * Discards the work of this cohort.
	 */
	public void rollback() throws ResourceException;
}
