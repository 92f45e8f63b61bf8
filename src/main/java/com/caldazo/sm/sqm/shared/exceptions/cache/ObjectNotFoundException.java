package com.caldazo.sm.sqm.shared.exceptions.cache;

/**
 * A ObjectNotFoundException is thrown by code which encounters a situation
 * where its expected to find a data object but doesnt
 * 
 */
public final class ObjectNotFoundException extends CacheException {

	public ObjectNotFoundException() {
		super();
	}

	public ObjectNotFoundException(String s) {
		// Null messages become empty strings here as in the parent.
		super(s == null ? "" : s);
	}

	public ObjectNotFoundException(Exception x) {
		super(x == null ? "" : x.getMessage());
	}
}
