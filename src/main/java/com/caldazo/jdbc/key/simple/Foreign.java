/*
 * Declares the two setters through which ForeignKeyInitialiser copies an owner string and a field
 * string into a key after casting it to Foreign.
 */
package com.caldazo.jdbc.key.simple;

//*******************************************************************
// DEFINITIONS
//*******************************************************************

public interface Foreign {

	//*******************************************************************
	// INTERFACES
	//*******************************************************************
 
	public abstract void     setForeignOwner(String owner);
	public abstract void     setForeignField(String value);
}
