package com.caldazo.jaas.spi;

/**
 * A named credential that also carries a password.
 */
public interface PasswordCredential extends Credential {
	/** 
	 * Returns the password of the credential. 
	 */
	
	public String getPassword();
	
}
