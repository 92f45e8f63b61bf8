/*
 * Key built with the name "unique" and the number 1 that owns a KeyUniqueDegrees object.
 * getKeyData wraps that object in a new ManagedKeyData. UniqueKeyInitialiser, named by
 * getKeyInitialiserName, sets it back from a KeyData through the Unique interface.
 */
package com.caldazo.jdbc.key.simple;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyData;
import com.caldazo.jdbc.key.dictionary.KeyException;
import com.caldazo.jdbc.key.dictionary.KeyUniqueDegrees;
import com.caldazo.jdbc.key.dictionary.ManagedKeyData;

public class UniqueKey extends Key implements Unique {

	//*******************************************************************
	// ATTRIBUTES
	//*******************************************************************

	protected KeyUniqueDegrees degrees = null;

	//*******************************************************************
	// CREATION
	//*******************************************************************

	public UniqueKey() {

		super("unique", 1);

		// Each key starts with its own degrees object, so getKeyDegrees returns non-null unless
		// setKeyDegrees is later given null.
		degrees = new KeyUniqueDegrees();
	}

	//*******************************************************************
	// ACCESSORS
	//*******************************************************************

	public KeyUniqueDegrees getKeyDegrees() {

		return degrees;
	}

	public void setKeyDegrees(KeyUniqueDegrees value) {

		// The reference is stored as given, null included, and replaces the default built in the
		// constructor.
		this.degrees = value;
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	public Key newInstance()
	throws KeyException {

		return new UniqueKey();
	}

	public String getKeyInitialiserName() {

		return UniqueKeyInitialiser.class.getName();
	}

	public KeyData getKeyData() {

		ManagedKeyData data = new ManagedKeyData();

		data.setKeyDegrees(degrees);

		return data;
	}
}
