/*
 * Groups Recoverable resources by TransactionContext in a HashMap from context to an ArrayList
 * kept in insertion order, created on the first add for that context. add accepts duplicates and
 * rejects only a null resource. The two-argument remove drops a context once its list empties,
 * while the one-argument remove and clear drop lists outright. getDependants returns the stored
 * list itself, so changes to it change this mapping.
 */
package com.caldazo.transaction.common;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class RecoverableDependency {
	protected HashMap dependants = null;	
	
	static Class recoverableDependencyClass;
	/**
	 * recoverableDependencyClass is still null at this point of static initialization, so the
	 * class is loaded by name; loadClass turns a missing class into NoClassDefFoundError.
	 */
	private static final CTLogger LOGGER = LoggingManager.getLogger(
			recoverableDependencyClass == null ? (recoverableDependencyClass = RecoverableDependency
					.loadClass("com.caldazo.transaction.common.RecoverableDependency"))
					: RecoverableDependency.recoverableDependencyClass);

	public RecoverableDependency() throws ResourceException {
		dependants = new HashMap();
	}

	public void add(TransactionContext key, Recoverable value)
			throws ResourceException {
		if (value == null) {
			LOGGER.error(1);
			throw new ResourceException("The recoverable resource is null");
		}

		ArrayList list = (ArrayList) dependants.get(key);
		if (list == null) {
			/*
			 * No previous recoverable resources for this transaction.
			 */
			list = new ArrayList();
			list.add(value);

			dependants.put(key, list);
		} else {
			/*
			 * Previous recoverable resources already exists for this transaction.
			 */
			list.add(value);
		}
	}

	public ArrayList remove(TransactionContext key) {
		return (ArrayList) dependants.remove(key);
	}

	/**
	 * Only the first matching entry is removed; a key whose list becomes empty is removed too.
	 */
	public void remove(TransactionContext key, Recoverable value) {
		ArrayList entries = (ArrayList) dependants.get(key);
		if (entries == null) {
			return;
		}
		entries.remove(value);
		if (entries.isEmpty()) {
			dependants.remove(key);
		}
	}

	public boolean hasDependants(TransactionContext key) {
		return dependants.containsKey(key);
	}

	public ArrayList getDependants(TransactionContext key) {
		return (ArrayList) dependants.get(key);
	}

	public void clear() {
		dependants.clear();
	}

	/**
	 * Counts contexts, not resources: two resources added under one context give 1.
	 */
	public int size() {
		return dependants.size();
	}
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
