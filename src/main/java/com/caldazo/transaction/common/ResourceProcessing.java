package com.caldazo.transaction.common;

/**
 * ResourceProcessing interface.
 * Implementations of this interface know how to call on  Commit,  Prepare and  Rollback methods
 * suitable for every snapshot.
 */
public interface ResourceProcessing {

	/**
	 * Processing is called on each given {@link Resource} object
	 *
	 * @param resource  the {@link Resource} object to be processed.
	 * @param context      the transaction context augmented with transaction-
	 *                             related informations.
	 *
	 * @throws ResourceException 
	 *          defines errors occurred within process().
	 */
	public void process(Resource resource, TransactionContext context)
			throws ResourceException;
}
