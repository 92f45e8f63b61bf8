/*
 * Holds one provisioning service together with a resource type name and content for a task. The
 * service is fixed at construction, while name and construct start as null and are set later.
 */
package com.caldazo.sm.rm.dom.type.provision;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.sm.rm.dom.type.ResourceTypeContent;

public class TypeServiceTask
{
    private ResourceTypeContent construct = null;
    private String name = null;
    private ProvisioningService service = null;

    public TypeServiceTask(ProvisioningService service)
    {
        // Rejecting null here lets getService and getServiceType rely on a service being present.
        if (service == null)
            throw new IllegalArgumentException("The provisioning service is null");
        this.service = service;
    }

    public ProvisioningService getService()
    {
        return service;
    }

    public int getServiceType()
    {
        // The service type is the service's ordinal.
        return service.getOrdinal();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ResourceTypeContent getConstruct()
    {
        return construct;
    }

    public void setConstruct(ResourceTypeContent construct)
    {
        this.construct = construct;
    }
}
