package com.caldazo.jnlp.login;

/**
 * What a login check learns of the password's validity.
 */
public class PasswordValidity {

	/**
	 * It holds no state, so any instance is as good as another.
	 */
	public PasswordValidity() {
	}
}
