package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Element asking for a create service: it activates the service and starts its object, whose
 * attributes (and key) it may carry itself; at its end the create is executed.
 */
public class XMLCreate extends ProvisioningSAXElement
{
    private final ProvisioningService service;

    public XMLCreate(ProvisioningService service)
    {
        // The element is named after the service's request element.
        super(service.getRequest());
        this.service = service;
    }

    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        AbstractServiceProcessor processor = (AbstractServiceProcessor)broker;
        // The service is activated before the object starts, so its record begins with this
        // element. The same attributes serve as the object's attributes and as its key.
        processor.activateService(service, attributes);
        processor.objectStart(attributes);
        processor.keyStart(attributes);
    }

    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        ((AbstractServiceProcessor)broker).executeCreate();
    }
}
