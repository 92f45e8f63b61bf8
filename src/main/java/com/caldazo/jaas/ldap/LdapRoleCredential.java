package com.caldazo.jaas.ldap;

import com.caldazo.jaas.spi.RoleCredential;

import java.io.Serializable;

/**
 * A role credential compared case-insensitively against any RoleCredential implementation.
 */
final class LdapRoleCredential implements Serializable, RoleCredential {

	private static final long serialVersionUID = 935015935039032974L;
	private String role;

	LdapRoleCredential(String role) {
		if (role == null) {
			throw new NullPointerException("illegal null input");
		}
		// Surrounding whitespace is dropped, so " admin " and "admin" compare equal.
		this.role = role.trim();
	}

	// RoleCredential method
	public String getRole() {
		return role;
	}

	// Object method
	public String toString() {
		return role;
	}

	// Object method
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (!(o instanceof RoleCredential)) {
			return false;
		}
		RoleCredential that = (RoleCredential) o;
		if (this.getRole().equalsIgnoreCase(that.getRole())) {
			return true;
		}
		return false;
	}

	// Object method
	public int hashCode() {
		// The hash folds the case of each character the same way equalsIgnoreCase does, so
		// "Admin" and "admin" hash alike in hash-based collections.
		int h = 0;
		for (int i = 0; i < role.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(role.charAt(i)));
		}
		return h;
	}
}
