package com.caldazo.sm.sqm.shared.exceptions.cache;

import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

/**
 * A CacheException is thrown by action code. It represents some discreet state
 * where the action could not be completed.
 * 
 */
public class CacheException extends AdapterException {

	public CacheException() {
		super();
	}

	public CacheException(String s) {
		// A null message is stored as an empty string, so getMessage never returns null.
		super(s == null ? "" : s);
	}

	public CacheException(Exception x) {
		// Only the cause's message is kept, not the cause itself, so its stack trace is lost.
		super(x == null ? "" : x.getMessage());
	}
}
