package com.caldazo.lang;

import java.io.Serializable;

/**
  * A perfect hash function
  */
public interface PHashFunction extends Serializable {
	/**
	 * Number of slots, which is the exclusive upper bound of hashCode.
	 */
	int size();
	int hashCode(String key);
	/**
	 * keys()[i] is the key that hashes to slot i.
	 */
	String[] keys();
}
