/*
 * Checks a user's password through a login check, then grants access when one of the user's LDAP
 * role credentials is among the required roles. authenticate caches a login manager per user in a
 * synchronized map for authorize to reuse. When no manager is cached, authorize builds one from
 * the supplied user and password.
 */
package com.ibm.flex.security;

import com.caldazo.jaas.spi.LoginManager;
import com.caldazo.jaas.spi.RoleCredential;
import com.caldazo.jnlp.login.LoginCheck;
import com.caldazo.jnlp.login.LoginException;
import com.caldazo.jnlp.login.PasswordValidity;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

public class SecurityManagerLdap implements SecurityManager, Serializable {
	
    private static final long serialVersionUID = 2450461130287789449L;
	private Map loginManagers = Collections.synchronizedMap(new HashMap());

	@Override
	public boolean authenticate(String user, String password) {

		PasswordValidity x = new PasswordValidity();

		try {
			LoginCheck.check(user, password.toCharArray(), x);

			// Stored only after the check passes, replacing any earlier manager for the same user.
			loginManagers.put(user, new CEMLdapLoginManager(user, password));

			return true;

		} catch (LoginException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean authorize(String user, String password, List roles) {

		LoginManager manager = (LoginManager) loginManagers.get(user);
		
		// Build a new login manager when none was stored for this user
		if(manager==null) {
			manager = new CEMLdapLoginManager(user, password);
		}
		
		try {
			Subject s = manager.getSubject();
			Set creds = s.getPublicCredentials();
			Iterator iCreds = creds.iterator();
			while (iCreds.hasNext()) {
				// Every public credential must be a RoleCredential, or this cast throws
				// ClassCastException. The first credential whose role is in the list returns true.
				RoleCredential cred = (RoleCredential) iCreds.next();

				if (roles.contains(cred.getRole())) {
					return true;
				}
			}
		} catch (javax.security.auth.login.LoginException e) {
			e.printStackTrace();
		}
		return false;
	}
}
