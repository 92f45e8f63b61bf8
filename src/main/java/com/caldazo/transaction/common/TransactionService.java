/*
 * Extends TransactionManager with lookup of the current TransactionContext and resource enlistment
 * that may throw either exception type.
 */
package com.caldazo.transaction.common;

public interface TransactionService extends TransactionManager {

	public TransactionContext lookup() throws TransactionException;

	public void enlistResource(Resource resource) throws ResourceException,
			TransactionException;

	public void delistResource(Resource resource) throws ResourceException,
			TransactionException;
}
