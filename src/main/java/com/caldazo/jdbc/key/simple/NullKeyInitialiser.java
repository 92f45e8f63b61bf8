/*
 * Initialiser for NullKey that returns the given key untouched. It ignores the key data and skips
 * the base initialise that ForeignKeyInitialiser and UniqueKeyInitialiser call.
 */
package com.caldazo.jdbc.key.simple;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyData;
import com.caldazo.jdbc.key.dictionary.KeyException;
import com.caldazo.jdbc.key.dictionary.KeyInitialiser;

public class NullKeyInitialiser extends KeyInitialiser  {

	//*******************************************************************
	// CREATION
	//*******************************************************************

	public NullKeyInitialiser() {

		super();
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	public Key initialise(Key aKey, KeyData aKeyData)
	throws KeyException {

		// A null aKeyData, as NullKey.getKeyData gives, passes without error because it is never
		// read.
		return aKey;
	}
}
