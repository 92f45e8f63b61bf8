/*
 * Key built with the name "null" and the number 3 that carries no state of its own. getKeyData
 * returns null, and NullKeyInitialiser returns the key unchanged.
 */
package com.caldazo.jdbc.key.simple;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyData;
import com.caldazo.jdbc.key.dictionary.KeyException;

public class NullKey extends Key  {

	//*********************************************************************
	// CREATION
	//*********************************************************************

	public NullKey() {

		super("null", 3);
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	public Key newInstance()
	throws KeyException {

		return new NullKey();
	}

	public String getKeyInitialiserName() {

		return NullKeyInitialiser.class.getName();
	}

	public KeyData getKeyData() {

		// Unlike ForeignKey and UniqueKey, no data object is built, so callers receive null.
		return null;
	}
}
