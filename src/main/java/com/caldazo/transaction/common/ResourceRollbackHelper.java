/*
 * Used by Resources to call rollback on each resource with the given context.
 */
package com.caldazo.transaction.common;

public class ResourceRollbackHelper implements ResourceProcessing {

	public void process(Resource snapshot, TransactionContext context)
			throws ResourceException {
		snapshot.rollback(context);
	}
}
