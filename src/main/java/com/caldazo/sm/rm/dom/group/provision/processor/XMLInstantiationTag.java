/*
 * Handles each computationTag element by passing its attributes to instantiationTagStart on the
 * GroupServiceProcessor broker.
 */
package com.caldazo.sm.rm.dom.group.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Class to process a 'computationTag' XML element
 */
public class XMLInstantiationTag
    extends ProvisioningSAXElement
{
    public XMLInstantiationTag()
    {
        
        super("computationTag");
    }

    public void handleStart(ProvisioningSAXBroker saxbroker,
                            Attributes attributes)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;
        broker.instantiationTagStart( attributes);
    }


    /**
     * The end tag needs no work, since the tag is fully handled from its attributes at the start.
     */
    public void handleEnd(ProvisioningSAXBroker saxbroker, String characters)
    {

    }
}
