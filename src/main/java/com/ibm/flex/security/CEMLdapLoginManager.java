/*
 * Builds an LDAP login manager whose callback handler answers with one fixed user name and
 * password.
 */
package com.ibm.flex.security;

import com.caldazo.jaas.ldap.AbstractLdapLoginManager;

import javax.security.auth.callback.CallbackHandler;

public class CEMLdapLoginManager extends AbstractLdapLoginManager {

	private String userName;
	private String password;

	public CEMLdapLoginManager(String userName, String password)
	{
		String ldapUser = System.getProperty("com.caldazo.security.auth.pattern");
		// Replaces the first literal {0} in the pattern property with the user name. For example,
		// the pattern cn={0} with user u1 gives cn=u1.
		this.userName = ldapUser.replaceFirst("[{]0[}]", userName);
		this.password = password;
		initialize();
	}

	@Override
	public CallbackHandler createCallbackHandler()
	{
		return new CEMCallbackHandler(userName, password);
	}

}
