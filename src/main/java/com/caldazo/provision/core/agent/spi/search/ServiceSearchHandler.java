package com.caldazo.provision.core.agent.spi.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries out one search of an agent and writes what it finds as the search's results.
 */
public abstract class ServiceSearchHandler
{
    /** Objects read from an iterator at a time. */
    private static final int BATCH = 50;

    protected final ServiceResponseGenerator responseGenerator;
    protected final SearchService service;

    /** Identifier of the search, as its response names it. */
    protected String searchId = null;

    /** The attributes of the search element, by name. */
    protected Map attributes = new HashMap();

    public ServiceSearchHandler(ServiceResponseGenerator responseGenerator, SearchService service)
    {
        this.responseGenerator = responseGenerator;
        this.service = service;
    }

    public void setAttributes(Map attributes)
    {
        // A copy: later changes to the caller's map do not reach this handler; a null map throws
        // NullPointerException.
        this.attributes = new HashMap(attributes);
    }

    /**
     * Carries out the search.
     */
    public void execute(String searchId) throws Exception
    {
        // Set before performSearch, as processSearchResults opens the result element under this
        // identifier.
        this.searchId = searchId;
        performSearch();
    }

    /** Searches, and writes the objects found through one of the processSearchResults. */
    public abstract void performSearch() throws Exception;

    /**
     * Writes every object of the iterator (a null iterator finds nothing); the caller releases
     * it.
     */
    public void processSearchResults(EntityValueIterator iterator) throws Exception
    {
        // Opened even for a null iterator, so a search finding nothing still answers with an empty
        // success element.
        responseGenerator.openSearchSuccess(service, searchId);
        try
        {
            if (iterator != null)
            {
                EntityValue[] values = iterator.getNext(BATCH);
                // A null or empty batch ends the reading.
                while (values != null && values.length > 0)
                {
                    for (int i = 0; i < values.length; i++)
                    {
                        // Each value must be a Provisionable; any other throws ClassCastException,
                        // and the finally still closes the element.
                        responseGenerator.appendSearchResult((Provisionable)values[i]);
                    }
                    values = iterator.getNext(BATCH);
                }
            }
        }
        finally
        {
            // Closed also when reading or writing fails, so the open element gets its end tag.
            responseGenerator.closeSearchSuccess(service);
        }
    }

    /**
     * Writes the one object found; null when none was.
     */
    public void processSearchResults(Provisionable object) throws Exception
    {
        // Opened even for a null object, so finding nothing still gives an empty success element.
        responseGenerator.openSearchSuccess(service, searchId);
        try
        {
            if (object != null)
            {
                responseGenerator.appendSearchResult(object);
            }
        }
        finally
        {
            responseGenerator.closeSearchSuccess(service);
        }
    }
}
