/*
 * Used by Resources to call prepare on each resource with the given context.
 */
package com.caldazo.transaction.common;

public class ResourcePrepareHelper implements ResourceProcessing {

	public void process(Resource snapshot, TransactionContext context)
			throws ResourceException {
		snapshot.prepare(context);
	}
}
