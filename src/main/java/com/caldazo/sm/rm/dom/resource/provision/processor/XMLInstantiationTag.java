/*
 * Handles one computationTag element inside a request by passing its attributes to
 * instantiationTagStart; the element has no content, so its end does nothing.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/** Element 'instantiation tag' of an incoming provisioning xml request. */
public class XMLInstantiationTag extends ProvisioningSAXElement
{
    public XMLInstantiationTag()
    {
        super( ResourceXMLElements.INSTANTIATION_TAG_ELEMENT );
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker,
                             Attributes atts )
    {
        // The cast requires the broker to be a ResourceServiceProcessor; otherwise it throws
        // ClassCastException.
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.instantiationTagStart( atts );
    }

    @Override
    public void handleEnd( ProvisioningSAXBroker broker,
                           String perDataValue )
    {
        // empty element
    }
}
