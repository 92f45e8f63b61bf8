package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A service that deletes the objects named by their keys.
 */
public class DeleteService extends ProvisioningService
{
    /**
     * DELETE is the framework ordinal 1; request names the element asking for this service.
     */
    public DeleteService(String request)
    {
        super(ProvisioningService.DELETE, request);
    }
}
