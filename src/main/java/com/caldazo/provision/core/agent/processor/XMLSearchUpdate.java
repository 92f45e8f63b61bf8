package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Element asking to change the objects found by the search it holds: its own attributes and the
 * children before the search are the changes.
 */
public class XMLSearchUpdate extends ProvisioningSAXElement
{
    private final ProvisioningService service;

    public XMLSearchUpdate(ProvisioningService service)
    {
        // The element is named after the service's request element.
        super(service.getRequest());
        this.service = service;
    }

    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        AbstractServiceProcessor processor = (AbstractServiceProcessor)broker;
        // Unlike an update, no service is activated and no key is read here: the objects to change
        // come from the search.
        processor.searchContextStart(service, attributes, true);
        // the first object started carries the changes
        processor.objectStart(attributes);
    }

    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        ((AbstractServiceProcessor)broker).searchContextEnd();
    }
}
