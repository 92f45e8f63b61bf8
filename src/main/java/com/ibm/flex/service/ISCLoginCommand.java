package com.ibm.flex.service;

import flex.messaging.security.WebSphereLoginCommand;

import java.security.Principal;
import java.util.List;

/**
 * This class represents the default Websphere authentication implementation.
 */
public class ISCLoginCommand extends WebSphereLoginCommand
{

	public ISCLoginCommand()
	{
	}

	
	/**
	 * Logs the user name and the credential class, then leaves the check to the WebSphere login
	 * command. Credentials must be non-null, because their class is read before delegating.
	 */
	public Principal doAuthentication(String username, Object credentials)
	{
		System.out.println("ISCLoginCommand: doAuthentication:"+username+" class:"+credentials.getClass().getName());
		return super.doAuthentication(username,credentials);
	}

	/**
	 * Invalidates the provided principal.
	 *
	 * @param principal Principal to be invalidated; principal value should not be null.
	 * @return True if successful, otherwise false
	 */
	public boolean logout(Principal principal)
	{
		System.out.println("ISCLoginCommand: logout:"+principal);
		return super.logout(principal);
	}

	/**
	 * Default method; callers should implement to custom authorize a given set
	 * of roles for a particular principal.
	 *
	 * @param principal
	 *            The <code>Principal</code> for the authenticated user; can be null.
	 * @param roles
	 *            The list of roles the <code>Principal</code> is expected to have.
	 * @return Boolean <code>true</code> if the Principal is allowed to perform an operation requiring the specified roles;
	 *         otherwise, <code>false</code>.
	 */
	public boolean doAuthorization(Principal principal, List roles)
	{
		System.out.println("ISCLoginCommand: custom doAuthorization: delegating role check to the application server");
		// Roles are logged only for a non-null principal. A null principal still reaches the
		// superclass check below.
		if(principal != null)
		{
			System.out.println("ISCLoginCommand: principal name:" + principal.getName()); 
			if(roles!=null){
				for(int i=0;i<roles.size();i++){
					System.out.println("ISCLoginCommand: associated role:" + roles.get(i) + " Role class:"+roles.get(i).getClass().getName()); 
				}
			}
			
		}
		// The answer is whatever the application server decides. The logging above never changes
		// the result.
		return super.doAuthorization(principal, roles);
	}

}
