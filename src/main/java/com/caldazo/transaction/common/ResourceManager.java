package com.caldazo.transaction.common;

/**
 * Resource that also lets its held resources be dropped for a context without committing them.
 */
public interface ResourceManager extends Resource {

	/**
	 * Clears (destroy) the current resources contained into the manager
	 *
	 * @param  context  The transaction context augmented with transaction 
	 * 									transitional-related information.
	 */
	public void clear(TransactionContext context);
}
