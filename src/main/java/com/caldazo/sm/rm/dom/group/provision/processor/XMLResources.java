/*
 * Handles the resources element. Its start tag calls resourcesStart with the element's attributes
 * and its end tag calls resourcesEnd on the GroupServiceProcessor broker, so resource elements
 * parsed in between fall inside that pair of calls.
 */
package com.caldazo.sm.rm.dom.group.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Class to process a 'resources' XML element
 */
public class XMLResources
    extends ProvisioningSAXElement
{
    public XMLResources()
    {
        super(GroupXMLElements.RESOURCES_ELEMENT);
    }

    public void handleStart(ProvisioningSAXBroker saxbroker,
                            Attributes attributes)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;
        broker.resourcesStart(attributes);
    }


    public void handleEnd(ProvisioningSAXBroker saxbroker, String characters)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;
        broker.resourcesEnd();
    }
}
