/*
 * Handles the create-or-update resource group element during SAX parsing. The start tag activates
 * the create-or-update service on the GroupServiceProcessor broker and hands the attributes to
 * objectStart and keyStart. The end tag queues the resulting task.
 */
package com.caldazo.sm.rm.dom.group.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.rm.dom.group.provision.service.ResourceGroupServices;

import org.xml.sax.Attributes;

/**
 * Class to process a create or update resource group XML element
 */
public class XMLCreateOrUpdate
    extends ProvisioningSAXElement
{
    public XMLCreateOrUpdate()
    {
        super(ResourceGroupServices.CREATE_OR_UPDATE_RG_SERVICE.getRequest());
    }

    public void handleStart(ProvisioningSAXBroker saxbroker,
                            Attributes attributes)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;
        broker.activateService( ResourceGroupServices.CREATE_OR_UPDATE_RG_SERVICE,
                                attributes);
        broker.objectStart(attributes);
        broker.keyStart( attributes);
    }

    public void handleEnd(ProvisioningSAXBroker saxbroker, String characters)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;

        broker.addServiceTaskToProcess();
        // Unlike the add and delete handlers, this end tag also runs the queued tasks, so the
        // request executes as soon as its element closes.
        broker.executeServiceTasks();
    }
}
