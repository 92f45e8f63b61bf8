package com.caldazo.transaction.common;

/**
 * A cohort that is committed or rolled back directly and reports failures as TransactionException
 * instead of ResourceException.
 */
public interface ResourcePeer {
	
	/**
	 * Performs all operations necessary to complete this resource peer (i.e., cohort) for the 2PC commit protocol.
	 * For instance, to perform commit all collected processings in data resource implementation.
	 *
	 * @throws TransactionException if something went wrong while committing.
	 */
	public void commit() throws TransactionException;
	
	/**
	 * Performs all operations necessary to rollback this resource peer (i.e., cohort) for the 2PC rollback protocol
	 * in "fast way", i.e. without prepare()-commit()-rollback(). For instance, to perform a rollback on all
	 * collected processings in data resource implementation, if a rollback was chosen.
	 *
	 * @throws TransactionException if something went wrong while rollback.
	 */
	public void rollback() throws TransactionException;
}
