package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A service that deletes the objects a nested search finds.
 */
public class SearchDeleteService extends ProvisioningService
{
    /**
     * SEARCH_DELETE is the framework ordinal 4; request names the element asking for this service.
     */
    public SearchDeleteService(String request)
    {
        super(ProvisioningService.SEARCH_DELETE, request);
    }
}
