/*
 * Initialiser for PrimaryKey that returns the key it is given. It neither reads the key data nor
 * calls the base initialise, so a null KeyData is accepted.
 */
package com.caldazo.jdbc.key.simple;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyData;
import com.caldazo.jdbc.key.dictionary.KeyException;
import com.caldazo.jdbc.key.dictionary.KeyInitialiser;

public class PrimaryKeyInitialiser extends KeyInitialiser  {

	//*******************************************************************
	// CREATION
	//*******************************************************************

	public PrimaryKeyInitialiser() {

		super();
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	public Key initialise(Key aKey, KeyData aKeyData)
	throws KeyException {

		// The same instance comes back, not a copy.
		return aKey;
	}
}
