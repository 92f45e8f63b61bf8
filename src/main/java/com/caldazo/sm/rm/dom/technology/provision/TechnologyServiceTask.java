package com.caldazo.sm.rm.dom.technology.provision;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryContent;

/**
 * A utility class describing a service task.
 */
public class TechnologyServiceTask
{
    /**
     * Construct and name stay null until their setters are called.
     */
    private TechnologyCategoryContent construct = null;

    private String name = null;

    private ProvisioningService service = null;

    /**
     * Creates a new service task.
     */
    public TechnologyServiceTask(ProvisioningService service)
    {
        // The service is mandatory, so getServiceType never dereferences null.
        if (service == null)
        {
            throw new IllegalArgumentException("The provisioning service is null");
        }
        this.service = service;
    }

    /**
     * Get the provisioning service.
     */
    public ProvisioningService getService()
    {
        return this.service;
    }

    /**
     * Returns the service type.
     */
    public int getServiceType()
    {
        // The service type is the service's ordinal number.
        return this.service.getOrdinal();
    }

    /**
     * Coordination name
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Set the coordination name.
     * 
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Get the technology category construct
     * 
     */
    public TechnologyCategoryContent getConstruct()
    {
        return construct;
    }

    /**
     * Set the technology category construct.
     */
    public void setConstruct(TechnologyCategoryContent construct)
    {
        this.construct = construct;
    }

}
