package com.caldazo.jdbc.key.simple;

import com.caldazo.jdbc.key.dictionary.KeyUniqueDegrees;

//*******************************************************************
// DEFINITIONS
//*******************************************************************

public interface Unique {

	//*******************************************************************
	// INTERFACES
	//*******************************************************************

	public abstract void            setKeyDegrees(KeyUniqueDegrees value);
}
