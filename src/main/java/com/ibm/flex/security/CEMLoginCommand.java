/*
 * Authenticates Flex users through WebSphere and then through the shared security manager, and
 * hands role checks to that manager.
 */
package com.ibm.flex.security;

import flex.messaging.security.WebSphereLoginCommand;

import java.security.Principal;
import java.util.List;

/**
 * A WebSphere login command that uses the CEM security manager for
 * initiating Flex logins.
 */
public class CEMLoginCommand extends WebSphereLoginCommand
{

	@Override
	public Principal doAuthentication(String username, Object password)
	{
		Principal principal = super.doAuthentication(username, password);
		SecurityManager secMgr = SecurityManagerFactory.getSecurityManager();
		// Returns the WebSphere principal only when the security manager also accepts the user and
		// password; otherwise it returns null.
		return (secMgr.authenticate(username, (String) password)) ? principal : null;

	}
	
	@Override
	public boolean doAuthorization(Principal principal, List roles) {
		SecurityManager secMgr = SecurityManagerFactory.getSecurityManager();
		return secMgr.authorize(principal.getName(), extractPassword(principal.getName()), roles);
	}
}
