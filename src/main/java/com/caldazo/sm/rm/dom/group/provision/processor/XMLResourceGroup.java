/*
 * Handles the resourceGroup element. Its start tag calls objectStart with the element's attributes
 * and its end tag calls objectEnd on the GroupServiceProcessor broker, so the broker sees where
 * the group's description opens and closes.
 */
package com.caldazo.sm.rm.dom.group.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Class to process a 'resourceGroup' XML element
 */
public class XMLResourceGroup
    extends ProvisioningSAXElement
{
    public XMLResourceGroup()
    {
        super(GroupXMLElements.RESOURCE_GROUP_ELEMENT);
    }

    public void handleStart(ProvisioningSAXBroker saxbroker,
                            Attributes attributes)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;
        broker.objectStart(attributes);
    }


    public void handleEnd(ProvisioningSAXBroker saxbroker, String characters)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;
        broker.objectEnd();
    }
}
