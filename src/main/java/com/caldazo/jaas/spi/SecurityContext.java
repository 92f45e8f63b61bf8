/*
 * Pairs a CaldazoPrincipal with the array of RoleCredential roles it holds.
 */
package com.caldazo.jaas.spi;

public interface SecurityContext {
	public CaldazoPrincipal getPrincipal();

	public RoleCredential[] getRoles();
}
