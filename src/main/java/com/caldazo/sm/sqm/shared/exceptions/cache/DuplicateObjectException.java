package com.caldazo.sm.sqm.shared.exceptions.cache;

/**
 * A DuplicateObjectException is thrown by (typically) cachedLoaders when
 * result data is not able to be committed to the cache for the reason that
 * duplicates are not allowed.
 * 
 * 
 */
public final class DuplicateObjectException extends CacheException {

	public DuplicateObjectException() {
		super();
	}

	public DuplicateObjectException(String s) {
		// Passes an empty string instead of null, matching the parent's handling.
		super(s == null ? "" : s);
	}

	public DuplicateObjectException(Exception x) {
		// Keeps just the message of the given exception; a null exception gives an empty message.
		super(x == null ? "" : x.getMessage());
	}
}
