/*
 * Holds per-resource values as plain fields with paired getters and setters: a key, a
 * ManagedResource, an alias list, a resource type key and a user name. No setter checks its
 * argument, so any field may be null, and each field stays null until it is set.
 */
package com.caldazo.sm.rm.dom.resource.session;

import com.caldazo.sm.rm.dom.resource.persist.ManagedResource;

import java.util.List;

public class ResourceAttributeCache 
{
    private Object pkUID = null;
    
    private ManagedResource managedResource = null;
    
    private List aliases = null;
    
    private Object resourceTypeKey = null;
    
    private String userName=null;
    
    public ResourceAttributeCache() {
		super();
    }
    
    public void setPKUID(Object pkUID) 
    {
		this.pkUID = pkUID;
    }
    
    public Object getPKUID() 
    {
    	return pkUID;
    }

    public void setManagedResource(ManagedResource managedResource) 
    {
    	this.managedResource = managedResource;
    }

    public ManagedResource getManagedResource() 
    {
    	return managedResource;
    }
    
    /**
     * Keeps the caller's list reference, so later changes to that list show through getAliases.
     */
    public void setAliases(List aliases) 
    {
    	this.aliases = aliases;
    }

    public List getAliases() 
    {
    	return aliases;
    }

    public void setResourceTypeKey(Object resourceTypeKey)
	{
	  this.resourceTypeKey = resourceTypeKey;
	}

    public Object getResourceTypeKey()
	{
		return this.resourceTypeKey;
	}
    
    public void setUserName(String userName) 
    {
    	this.userName = userName;
    }
    
    public String getUserName() 
    {
    	return userName;
    }
    
}
