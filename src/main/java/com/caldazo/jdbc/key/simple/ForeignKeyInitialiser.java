/*
 * Fills a key from key data. It first runs the base initialisation, then copies the foreign owner
 * and field from the data into the key through the Foreign interface.
 */
package com.caldazo.jdbc.key.simple;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyData;
import com.caldazo.jdbc.key.dictionary.KeyException;
import com.caldazo.jdbc.key.dictionary.KeyInitialiser;

public class ForeignKeyInitialiser extends KeyInitialiser  {

	//*******************************************************************
	// CREATION
	//*******************************************************************

	public ForeignKeyInitialiser() {

		super();
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	public Key initialise(Key aKey, KeyData aKeyData)
	throws KeyException {

		// The base step runs before the cast, so it has already acted on the key even if the cast
		// then fails.
		super.initialise(aKey, aKeyData);

		try {

			((Foreign)aKey).setForeignOwner(aKeyData.getForeignOwner());
			((Foreign)aKey).setForeignField(aKeyData.getForeignField());

			return aKey;
		}
		catch(ClassCastException e)	{

			// A key that does not implement Foreign fails the cast and is reported as a
			// KeyException wrapping the ClassCastException.
			throw new KeyException(e);
		}
	}
}
