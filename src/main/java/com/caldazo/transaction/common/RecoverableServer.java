package com.caldazo.transaction.common;

/**
 * Lets a recoverable resource join or leave the distributed transaction.
 */
public interface RecoverableServer {

	/**
	 * Enlist a recoverable resource to the distributed transaction.
	 *
	 * @param recoverable   the {@link Recoverable} object to enlist.
	 *
	 * @throws ResourceException   if something went wrong during
	 *                             resource enlistment.
	 */
	public void enlistRecoverable(Recoverable recoverable) throws ResourceException;

	/**
	 * Delist a recoverable resource from the distributed transaction.
	 *
	 * @param recoverable   the {@link Recoverable} object to delist.
	 *
	 * @throws ResourceException   if something went wrong during
	 *                             resource delistment.
	 */
	public void delistRecoverable(Recoverable recoverable) throws ResourceException;
}
