/*
 * Handles the parent element by passing its attributes to the processor's parentStart; nothing
 * happens at its end, so no matching end call reaches the processor.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLParent extends ProvisioningSAXElement
{
    public XMLParent()
    {
        super( ResourceXMLElements.PARENT_ELEMENT );
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker,
                             Attributes atts )
    {
        // Throws ClassCastException when the broker is not a ResourceServiceProcessor.
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.parentStart( atts );
    }

    @Override
    public void handleEnd( ProvisioningSAXBroker broker,
                           String perDataValue )
    {
    }
}
