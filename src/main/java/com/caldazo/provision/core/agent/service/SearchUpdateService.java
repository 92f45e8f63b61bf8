package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A service that changes the objects a nested search finds, as its own attributes and children say.
 */
public class SearchUpdateService extends ProvisioningService
{
    /**
     * SEARCH_UPDATE is the framework ordinal 5; request names the element asking for this service.
     */
    public SearchUpdateService(String request)
    {
        super(ProvisioningService.SEARCH_UPDATE, request);
    }
}
