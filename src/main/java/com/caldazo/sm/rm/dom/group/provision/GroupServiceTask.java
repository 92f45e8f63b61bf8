/*
 * Carries one resource-group provisioning request: the ProvisioningService to run, the group
 * content, the group name, the resource type and its display name, and a level name. Apart from
 * the service, each of these is set separately after construction. getResourceKey and
 * getErrorConstruct derive their results from these fields, so the matching setters must run
 * before either is called.
 */
package com.caldazo.sm.rm.dom.group.provision;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.sm.rm.dom.group.ResourceGroupContent;

public class GroupServiceTask
{
    private ResourceGroupContent construct = null;
    private String name = null;
    private String resourceType = null;

    private String resourceTypeName = null;
    private ProvisioningService service = null;

    private String levelName = null;
    
    public GroupServiceTask(ProvisioningService svc)
    {
        this.service = svc;
    }
    
    public ProvisioningService getService()
    {
        return this.service;
    }

    public int getServiceType()
    {
        return this.service.getOrdinal();
    }
    
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(String resourceType)
    {
        this.resourceType = resourceType;
    }

    public String getResourceTypeName()
    {
        return resourceTypeName;
    }

    public void setResourceTypeName(String resourceTypeName)
    {
        this.resourceTypeName = resourceTypeName;
    }



    public ResourceGroupContent getConstruct()
    {
        return construct;
    }




    public void setConstruct(ResourceGroupContent construct)
    {
        this.construct = construct;
    }




    /**
     * Returns null when no resource type is set. Otherwise name "g1" with type "rt" gives "g1:rt",
     * and an unset name gives "null:rt".
     */
    public String getResourceKey()
    {
        if (resourceType == null ) return null;
        return name+":"+resourceType;
    }

    /**
     * Writes the resource type name and the group name into the held content itself, each in its
     * own try so that a rejected value for one does not stop the other. Exceptions are dropped,
     * and the same content object is returned.
     */
    public ResourceGroupContent getErrorConstruct()
    {
        if (construct == null) return construct;

        try
        {
            construct.setResourceType(resourceTypeName);
        }
        catch(Exception e)
        {
        }

        try
        {
            construct.setUserLabel(name);
        }
        catch(Exception e)
        {
        }

        return construct;
    }

    public void setLevelName(String lname)
    {
        levelName = lname;
    }

    public String getLevelName()
    {
        return levelName;
    }

    public boolean isGroup()
    {
        return true;
    }
}
