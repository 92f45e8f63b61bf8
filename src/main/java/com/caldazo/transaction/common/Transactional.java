package com.caldazo.transaction.common;

/**
 * An object that can be bound to a TransactionalServer.
 */
public interface Transactional {

	/**
	 * Set a server.
	 * Sets a reference to the resource's transactional server
	 *
	 * @param transactionalServer  the {@link TransactionalServer} to use.
	 *
	 * @throws ResourceException
	 */
	public void setTransactionalServer(TransactionalServer transactionalServer) throws ResourceException;
}
