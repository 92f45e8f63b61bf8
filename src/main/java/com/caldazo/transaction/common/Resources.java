/*
 * Holds the resources enlisted in one unit of work and runs commit, prepare or rollback over them.
 * Each public phase method passes a helper that calls the matching Resource method to process,
 * which visits resources in insertion order. add ignores a resource already present by equals, so
 * each is visited once per pass; add and remove log and throw a ResourceException for null.
 */
package com.caldazo.transaction.common;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;

public class Resources {
	protected ArrayList resources = null;
	protected ResourceProcessing commit = null;
	protected ResourceProcessing prepare = null;
	protected ResourceProcessing rollback = null;
	
	static Class resourcesClass;
	private static final CTLogger category = LoggingManager.getLogger(
			resourcesClass == null ? (resourcesClass = Resources
					.loadClass("com.caldazo.transaction.common.Resources"))
					: Resources.resourcesClass);

	public Resources() throws ResourceException {
		resources = new ArrayList();
		commit = new ResourceCommitHelper();
		prepare = new ResourcePrepareHelper();
		rollback = new ResourceRollbackHelper();
	}

	public void add(Resource value) throws ResourceException {
		if (value == null) {
			category.error(2);
			throw new ResourceException("The resource is null");
		}
		if (resources.contains(value)){
			return;
		}
		resources.add(value);
	}

	public void remove(Resource value) throws ResourceException {
		if (value == null) {
			category.error(3);
			throw new ResourceException("The resource is null");
		}
		resources.remove(value);
	}

	public void commit(TransactionContext context) throws ResourceException {
		process(commit, context);
	}

	public void prepare(TransactionContext context) throws ResourceException {
		process(prepare, context);
	}

	public void rollback(TransactionContext context) throws ResourceException {
		process(rollback, context);
	}

	public void clear() {
		resources.clear();
	}

	private void process(ResourceProcessing adapter, TransactionContext context)
			throws ResourceException {
		int size = resources.size();
		Resource resource = null;
		// A ResourceException from any resource ends the pass at once, skipping later resources
		// and reaching the caller; with three resources and the second failing prepare, the third
		// is never prepared.
		for (int i = 0; i < size; i++) {
			resource = (Resource) resources.get(i);
			if (resource != null) {
				adapter.process(resource, context);
			}
		}
	}
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
