package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Element asking for a search, on its own or inside a search delete or search update; its
 * attributes are the search's parameters.
 */
public class XMLSearch extends ProvisioningSAXElement
{
    private final SearchService service;

    public XMLSearch(SearchService service)
    {
        // The element is named after the search service's request element.
        super(service.getRequest());
        this.service = service;
    }

    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        ((AbstractServiceProcessor)broker).searchStart(service, attributes);
    }

    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        ((AbstractServiceProcessor)broker).searchEnd(service);
    }
}
