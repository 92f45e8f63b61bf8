package com.caldazo.provision.core.agent.spi.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.service.SearchService;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Gives the handler of the search being read; an agent's subclass picks it by the search type.
 */
public abstract class SearchHandlerFactory
{
    /** Writer the handlers write their results with. */
    protected final ServiceResponseGenerator responseGenerator;

    /** The search being read. */
    protected SearchService search = null;

    /** The attributes of the search element, by name. */
    protected final Map<String, Object> searchAttributes = new HashMap<String, Object>();

    public SearchHandlerFactory(ServiceResponseGenerator responseGenerator)
    {
        this.responseGenerator = responseGenerator;
    }

    public void setSearchService(SearchService search)
    {
        // Setting a search leaves the attributes of the one before in place.
        this.search = search;
    }

    /** Takes the attributes of a search element. */
    public void addSearchParameters(Attributes attributes)
    {
        // Attributes gather across calls until clear; a later value of a name replaces the earlier
        // one.
        for (int i = 0; i < attributes.getLength(); i++)
        {
            searchAttributes.put(attributes.getQName(i), attributes.getValue(i));
        }
    }

    /** The handler of the search set. */
    public abstract ServiceSearchHandler getSearchHandler() throws Exception;

    /** Forgets the search and its attributes. */
    public void clear()
    {
        // Without this, the attributes of the last search stay in the map for the next search.
        search = null;
        searchAttributes.clear();
    }
}
