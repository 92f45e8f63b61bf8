/*
 * Pairs a ProvisioningService with the name and model content it acts on. The service ordinal is
 * read once, at construction. The name and content are set afterwards through setters. Equality
 * depends only on the name.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;

public class PendingService
{
    private KqiModelContent construct = null;
    private int serviceType = -1;
    private String name = null;
    private ProvisioningService service = null;

    public PendingService(ProvisioningService sp)
    {
        this.service = sp;
        // getOrdinal is called on sp straight away, so the constructor needs a non-null service.
        serviceType = sp.getOrdinal();
    }

    public ProvisioningService getService()
    {
        return service;
    }

    public int getServiceType()
    {
        return serviceType;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public KqiModelContent getConstruct()
    {
        return construct;
    }

    public void setConstruct(KqiModelContent construct) {
        this.construct = construct;
    }

    /**
     * Only the name is compared; the service, type and content are ignored. The other object's
     * name must be non-null, so two instances with null names are never equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof PendingService)) return false;
        PendingService service = (PendingService) obj;
        String name = service.getName();
        if (name == null) {
            return false;
        }
        return name.equals(this.getName());
    }
}
