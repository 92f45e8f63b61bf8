/*
 * Handles the request element of a search delete service: its start opens a search context for
 * this service on the processor parsing the document, and its end closes that context. Whatever
 * the processor reads between the two falls inside that context.
 */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Element asking to delete the objects found by the search it holds.
 */
public class XMLSearchDelete extends ProvisioningSAXElement
{
    /**
     * The service's getRequest value also names the element this handler matches, through the
     * super call.
     */
    private final ProvisioningService service;

    public XMLSearchDelete(ProvisioningService service)
    {
        super(service.getRequest());
        this.service = service;
    }

    /**
     * Passes false where XMLSearchUpdate passes true, and unlike that handler it starts no object
     * from these attributes.
     */
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        ((AbstractServiceProcessor)broker).searchContextStart(service, attributes, false);
    }

    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        ((AbstractServiceProcessor)broker).searchContextEnd();
    }
}
