/*
 * Gives every caller the same LDAP-backed security manager, created once when the class loads.
 */
package com.ibm.flex.security;

public class SecurityManagerFactory {

	
	private static SecurityManager securityManager = new SecurityManagerLdap();

	public static SecurityManager getSecurityManager() {
		
		return securityManager;
	}
}
