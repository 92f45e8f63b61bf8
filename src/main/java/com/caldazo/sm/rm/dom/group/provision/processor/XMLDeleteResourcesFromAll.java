/*
 * Handles the delete-resources-from-all-groups element during SAX parsing. The start tag activates
 * that service on the GroupServiceProcessor broker and passes the attributes to objectStart only,
 * without the keyStart call the single-group handlers make. The end tag runs
 * executeDeleteResourcesFromAllGroups at once instead of queuing a service task.
 */
package com.caldazo.sm.rm.dom.group.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.rm.dom.group.provision.service.ResourceGroupServices;

import org.xml.sax.Attributes;

/**
 * Class to process a delete resources from all groups XML element
 */
public class XMLDeleteResourcesFromAll
    extends ProvisioningSAXElement
{
    public XMLDeleteResourcesFromAll()
    {
        super(ResourceGroupServices.DELETE_RESOURCES_FROM_ALL.getRequest());
    }

    public void handleStart(ProvisioningSAXBroker saxbroker,
                            Attributes attributes)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;
        broker.activateService( ResourceGroupServices.DELETE_RESOURCES_FROM_ALL,
                                attributes);
        broker.objectStart(attributes);
    }

    public void handleEnd(ProvisioningSAXBroker saxbroker, String characters)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;

        broker.executeDeleteResourcesFromAllGroups();
    }
}
