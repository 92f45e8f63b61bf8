/*
 * Handles each resource element by passing its attributes to resourceStart on the
 * GroupServiceProcessor broker.
 */
package com.caldazo.sm.rm.dom.group.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Class to process a 'resource' XML element
 */
public class XMLResource
    extends ProvisioningSAXElement
{
    public XMLResource()
    {
        super("resource");
    }

    public void handleStart(ProvisioningSAXBroker saxbroker,
                            Attributes attributes)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;
        broker.resourceStart( attributes);
    }


    /**
     * The end tag needs no work, because the resource is taken entirely from its attributes.
     */
    public void handleEnd(ProvisioningSAXBroker saxbroker, String characters)
    {

    }
}
