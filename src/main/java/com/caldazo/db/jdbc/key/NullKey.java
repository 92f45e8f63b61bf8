package com.caldazo.db.jdbc.key;

/** 
 * Una llave nula que represente a las llaves no existentes.
 */
public class NullKey extends Key {
	
	/**
	 * Constructor predeterminado.
	 *
	 */
	public NullKey() {
		// Identifier "null", type NULL_TYPE (3).
		super(KeyIdentity.NULL_ID, KeyIdentity.NULL_TYPE);
	}

	public Key newInstance() {
		return new NullKey();
	}
}
