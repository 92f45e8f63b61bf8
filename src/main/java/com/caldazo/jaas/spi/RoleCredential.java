/*
 * Exposes a role name; LdapRoleCredential implements it with trimmed, case-insensitive roles.
 */
package com.caldazo.jaas.spi;

public interface RoleCredential {

	public String getRole();
}
