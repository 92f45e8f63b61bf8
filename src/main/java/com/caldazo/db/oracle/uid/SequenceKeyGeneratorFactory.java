/*
 * Factory that builds a SequenceKeyGenerator per relation and identifies itself by its own fully
 * qualified class name.
 */
package com.caldazo.db.oracle.uid;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.db.jdbc.uid.KeyGeneratorFactory;

/**
 * Default implementation of the SequenceKeyGenerator factory for "pure" Oracle.
 */
public class SequenceKeyGeneratorFactory implements KeyGeneratorFactory {

	public static final String FACTORY_ID = "com.caldazo.db.oracle.uid.SequenceKeyGeneratorFactory";

	public String getFactoryID() {
		return FACTORY_ID;
	}

	/**
	 * Construction errors are swallowed, so this returns null whenever the generator cannot
	 * connect or check its sequence.
	 */
	public KeyGenerator getKeyGenerator(String relation) {
		SequenceKeyGenerator sequence = null;
		try {
			sequence = new SequenceKeyGenerator(relation);
		} catch (Exception e) {
		}
		return sequence;
	}

}
