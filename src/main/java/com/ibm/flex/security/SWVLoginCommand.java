/*
 * Logs Flex users in through WebSphere and authorizes them by comparing their WebSphere registry
 * groups with the required roles, ignoring case. A successful login yields an SWVPrincipal that
 * carries only the user name. doAuthorization later looks that name up in the default realm's
 * registry. Authorization passes when any single required role matches a group.
 */
package com.ibm.flex.security;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.websphere.security.UserRegistry;
import com.ibm.ws.security.core.ContextManager;
import com.ibm.ws.security.core.ContextManagerFactory;

import flex.messaging.security.WebSphereLoginCommand;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

/**
 * A WebSphere login command that authorizes Flex users against the groups
 * of the WebSphere user registry, ignoring case.
 */

public class SWVLoginCommand extends WebSphereLoginCommand
{

	@Override
	public Principal doAuthentication(String username, Object password)
	{
		Principal principal = super.doAuthentication(username, password);
		// The superclass principal is discarded. Only whether it is null decides success, and the
		// principal returned wraps the given user name.
		return (principal != null) ? this.new SWVPrincipal(username) : null;
	}
	

	@SuppressWarnings({ "unused", "unchecked" })
	@Override
	public boolean doAuthorization(Principal principal, List roles) {

		

		CTLogger log = LoggingManager.getLogger(this.getClass());
		boolean authResult=false;
		List<String> groups = new ArrayList<String>();
		ContextManager cm = ContextManagerFactory.getInstance();
		UserRegistry ur = cm.getRegistry(cm.getDefaultRealm());
		try
		{
			// If getGroupsForUser throws, nothing is added to groups and every role check below
			// fails.
			List<String> groups1 = ur.getGroupsForUser(principal.getName());
			for (Object g : groups1)
			{
				log.debug4("LDAP Role: " + g + "(" + g.getClass() + ")");
			    String group =  (String)g;
				groups.add(group.toLowerCase());
			}

		}
		catch (Exception e)
		{
			log.error(e);
			log.debug4(e.getMessage());
		}

		log.debug4("Login command: Authorizing user '" + principal.getName() + "'");

		for (Object role : roles)
		{
			log.debug4("Required Role: " + role + "(" + role.getClass() + ")");
			String rol =  (String)role;
			// Both sides are lowercased, so a required role Admin matches a registry group ADMIN.
			// An empty roles list leaves the result false.
			authResult = authResult || groups.contains(rol.toLowerCase());
		}
		log.debug4("(Case insensitive) authorization result: " + authResult);
		return authResult;
		
	}
	
	class SWVPrincipal implements Principal {

    	private String name = null;
		private SWVPrincipal(String name) {
			this.name=name;
		}
		public String getName() {
			return name;
		}
		
    }
	
}
