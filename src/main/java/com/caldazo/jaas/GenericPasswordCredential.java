package com.caldazo.jaas;

import com.caldazo.jaas.spi.PasswordCredential;

import java.io.Serializable;

/**
 * A plain name/password pair, as given by a configuration.
 */
public class GenericPasswordCredential implements PasswordCredential, Serializable {

	/**
	 * A fixed UID keeps serialised forms readable after recompiling.
	 */
	private static final long serialVersionUID = 1L;

	private final String name;

	private final String password;

	public GenericPasswordCredential(String name, String password) {
		this.name = name;
		this.password = password;
	}

	// Credential method
	public String getName() {
		return name;
	}

	// PasswordCredential method
	public String getPassword() {
		return password;
	}

	// Object method
	public String toString() {
		// The password is masked here; the name is printed as it is.
		return "GenericPasswordCredential: name: " + name + ", password: ****";
	}
}
