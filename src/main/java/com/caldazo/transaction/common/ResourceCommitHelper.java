/*
 * Used by Resources to call commit on each resource with the given context.
 */
package com.caldazo.transaction.common;

public class ResourceCommitHelper implements ResourceProcessing {

	public void process(Resource snapshot, TransactionContext context)
			throws ResourceException {
		snapshot.commit(context);
	}
}
