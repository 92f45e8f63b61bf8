/*
 * Handles the computationTags element. Its start tag calls instantiationTagsStart on the
 * GroupServiceProcessor broker and its end tag calls instantiationTagsEnd, so any elements parsed
 * in between, such as computationTag, fall between those two broker calls.
 */
package com.caldazo.sm.rm.dom.group.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Class to process a 'computationTags' XML element
 */
public class XMLInstantiationTags
    extends ProvisioningSAXElement
{
    public XMLInstantiationTags()
    {
        
        super("computationTags");
    }

    public void handleStart(ProvisioningSAXBroker saxbroker,
                            Attributes attributes)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;
        broker.instantiationTagsStart( attributes);
    }


    public void handleEnd(ProvisioningSAXBroker saxbroker, String characters)
    {
        GroupServiceProcessor broker = (GroupServiceProcessor)saxbroker;
        broker.instantiationTagsEnd();
    }
}
