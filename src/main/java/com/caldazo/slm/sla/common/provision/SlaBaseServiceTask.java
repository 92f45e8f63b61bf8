package com.caldazo.slm.sla.common.provision;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

/**
 * The parameters of one SLA or SLAT service call of a provisioning request: the service, the name
 * and package of the construct, its key once resolved, and the construct itself.
 */
public abstract class SlaBaseServiceTask
{
    private final ProvisioningService service;

    private String name = null;

    private String packageName = null;

    /**
     * Null until the construct's key is resolved.
     */
    private EntityKey entityKey = null;

    public SlaBaseServiceTask(ProvisioningService service)
    {
        // Must not be null: getServiceType dereferences it on each call.
        this.service = service;
    }

    public ProvisioningService getService()
    {
        return service;
    }

    /** The ordinal of the service. */
    public int getServiceType()
    {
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

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public EntityKey getEntityKey()
    {
        return entityKey;
    }

    public void setEntityKey(EntityKey entityKey)
    {
        this.entityKey = entityKey;
    }

    public abstract SlaBase getBaseConstruct();

    public abstract void setConstruct(SlaBase construct);
}
