/*
 * Fills a key from key data by running the base initialisation and then setting the key's degrees
 * through the Unique interface.
 */
package com.caldazo.jdbc.key.simple;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyData;
import com.caldazo.jdbc.key.dictionary.KeyException;
import com.caldazo.jdbc.key.dictionary.KeyInitialiser;

public class UniqueKeyInitialiser extends KeyInitialiser {

	//*******************************************************************
	// CREATION
	//*******************************************************************

	public UniqueKeyInitialiser() {

		super();
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	public Key initialise(Key aKey, KeyData aKeyData)
	throws KeyException {

		super.initialise(aKey,aKeyData);

		try {

			((Unique)aKey).setKeyDegrees(aKeyData.getKeyDegrees());

			return aKey;
		}
		catch (ClassCastException e) {

			// A key that is not Unique, such as a ForeignKey, fails the cast after the base step
			// has run and is reported as a KeyException wrapping the cast error.
			throw new KeyException(e);
		}
	}
}
