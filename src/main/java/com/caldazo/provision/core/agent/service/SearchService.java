package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A search: its results are written to the response, or, inside a search delete or search
 * update, read back as the objects to delete or change. The search type tells the agent which
 * search it is.
 */
public class SearchService extends ProvisioningService
{
    private final int searchType;

    /**
     * searchType is kept unchanged for the agent's handler factory to pick a handler by.
     */
    public SearchService(String request, int searchType)
    {
        super(ProvisioningService.SEARCH, request);
        this.searchType = searchType;
    }

    public int getSearchType()
    {
        return searchType;
    }
}
