package com.caldazo.transaction.common;

/**
 * Keeps the set of Transactional objects that are enlisted and delisted through it.
 */
public interface TransactionalServer {

	/**
	 * Enlist an object into the Transactional server.
	 *
	 * @param enlistable  the {@link Transactional} object to enlist.
	 *
	 * @throws ResourceException
	 */
	public void enlistTransactional(Transactional enlistable)
			throws ResourceException;

	/**
	 * Delist an object from the Transactional server.
	 *
	 * @param enlistable  the {@link Transactional} object to delist.
	 *
	 * @throws ResourceException
	 */
	public void delistTransactional(Transactional enlistable)
			throws ResourceException;
}
