package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A service that creates the objects given.
 */
public class CreateService extends ProvisioningService
{
    /**
     * CREATE is the framework ordinal 0; request names the element asking for this service.
     */
    public CreateService(String request)
    {
        super(ProvisioningService.CREATE, request);
    }
}
