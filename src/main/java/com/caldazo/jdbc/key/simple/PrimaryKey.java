/*
 * Key built with the name "primary" and the number 0, with no fields of its own. It names
 * PrimaryKeyInitialiser as its initialiser and returns null from getKeyData, the same shape as
 * NullKey.
 */
package com.caldazo.jdbc.key.simple;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyData;
import com.caldazo.jdbc.key.dictionary.KeyException;

public class PrimaryKey extends Key  {

	//*********************************************************************
	// CREATION
	//*********************************************************************

	public PrimaryKey() {

		super("primary", 0);
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	public Key newInstance()
	throws KeyException {

		// Each call gives a fresh PrimaryKey, and since there is no state, nothing is copied.
		return new PrimaryKey();
	}

	public String getKeyInitialiserName() {

		return PrimaryKeyInitialiser.class.getName();
	}

	public KeyData getKeyData() {

		return null;
	}
}
