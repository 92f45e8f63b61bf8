package com.caldazo.jaas;

import com.caldazo.jaas.ldap.LdapLoginManager;
import com.caldazo.jaas.spi.LoginManager;

/**
 *  Creates {@link LoginManager} objects.
 *
 */
public final class LoginManagerFactory{
	
	/**
	 * Lazy and unsynchronized: two threads calling at once could each build an LdapLoginManager,
	 * and each of those performs a login.
	 */
	private static LoginManager manager = null;
	
	/**
	 *  Creates a {@link LoginManager} object for the actual <code>LoginManager</code>
	 *  implementation.
	 *
	 *@return  The <code>LoginManager</code> object.
	 */
	public static LoginManager getLoginManager(){
		if (manager == null){
			manager = new LdapLoginManager();
		}
		return manager;
	}
}
