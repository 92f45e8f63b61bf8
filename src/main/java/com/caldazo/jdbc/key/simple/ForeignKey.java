/*
 * Holds an owner string and a field string for a key built with the name "foreign" and the number
 * 2. The getters return the pair as it is, and getKeyData packs it into a new ManagedKeyData.
 * ForeignKeyInitialiser, whose class name this key reports, copies the same pair back from a
 * KeyData. So getKeyData and initialise move the values in opposite directions.
 */
package com.caldazo.jdbc.key.simple;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyData;
import com.caldazo.jdbc.key.dictionary.KeyException;
import com.caldazo.jdbc.key.dictionary.ManagedKeyData;

public class ForeignKey extends Key implements Foreign {

	//*******************************************************************
	// ATTRIBUTES
	//*******************************************************************

	protected String foreignOwner = null;
	/**
	 * Both strings stay null until a setter or the initialiser fills them, and getKeyData passes
	 * them on as they are, null included.
	 */
	protected String foreignField = null;

	//*******************************************************************
	// CREATION
	//*******************************************************************

	public ForeignKey() {

		super("foreign", 2);
	}

	//*******************************************************************
	// ACCESSORS
	//*******************************************************************

	public String getForeignOwner() {

		return foreignOwner;
	}

	public void setForeignOwner(String owner) {

		this.foreignOwner = owner;
	}

	public String getForeignField() {

		return foreignField;
	}

	public void setForeignField(String value) {

		this.foreignField = value;
	}

	//*******************************************************************
	// METHODS
	//*******************************************************************

	public Key newInstance()
	throws KeyException {

		// The new key starts with null owner and field and does not copy this key's values.
		return new ForeignKey();
	}

	public String getKeyInitialiserName() {

		return ForeignKeyInitialiser.class.getName();
	}

	public KeyData getKeyData() {

		ManagedKeyData data = new ManagedKeyData();

		data.setForeignOwner(foreignOwner);
		data.setForeignField(foreignField);

		return data;
	}
}
