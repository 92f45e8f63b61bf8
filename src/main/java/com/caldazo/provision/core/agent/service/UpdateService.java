package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A service that changes the objects named by their keys.
 */
public class UpdateService extends ProvisioningService
{
    /**
     * UPDATE is the framework ordinal 2; request names the element asking for this service.
     */
    public UpdateService(String request)
    {
        super(ProvisioningService.UPDATE, request);
    }
}
