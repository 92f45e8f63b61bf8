/*
 * Handles the add-resources-to-group element while a provisioning message is parsed with SAX. The
 * start tag activates the add-resources service on the GroupServiceProcessor broker and hands the
 * element's attributes to objectStart and keyStart. The end tag only queues the built task through
 * addServiceTaskToProcess and does not run it.
 */
package com.caldazo.sm.rm.dom.group.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.rm.dom.group.provision.service.ResourceGroupServices;

import org.xml.sax.Attributes;

/**
 * Class to process an add resources to group XML element
 */
public class XMLAddResources
    extends ProvisioningSAXElement
{
    public XMLAddResources()
    {
        super(ResourceGroupServices.ADD_RESOURCES_SERVICE.getRequest());
    }

    public void handleStart(ProvisioningSAXBroker saxbroker,
                            Attributes attributes)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;
        broker.activateService( ResourceGroupServices.ADD_RESOURCES_SERVICE,
                                attributes);
        broker.objectStart(attributes);
        broker.keyStart( attributes);
    }

    public void handleEnd(ProvisioningSAXBroker saxbroker, String characters)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;

        broker.addServiceTaskToProcess();
    }
}
