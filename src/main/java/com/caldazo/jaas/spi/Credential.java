package com.caldazo.jaas.spi;

/**
 * Base type for credentials that carry a name.
 */
public interface Credential {
	/** 
	 * Returns the name of the credential. 
	 */
	
	public String getName();
	
}
