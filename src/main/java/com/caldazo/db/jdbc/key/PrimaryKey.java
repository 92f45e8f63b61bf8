package com.caldazo.db.jdbc.key;

/** 
 * Representa a una llave primaria. 
 */
public class PrimaryKey extends Key {

	public PrimaryKey() {
		// Identifier "primary", type PRIMARY_TYPE (0).
		super(KeyIdentity.PRIMARY_ID, KeyIdentity.PRIMARY_TYPE);
	}

	public Key newInstance() {
		
		return new PrimaryKey();
	}
}
