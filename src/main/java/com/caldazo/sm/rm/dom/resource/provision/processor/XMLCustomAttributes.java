/*
 * Handles the customAttributes element by passing its attributes to the processor's
 * attributesStart; its end does nothing, so no matching end call reaches the processor.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLCustomAttributes extends ProvisioningSAXElement
{
    public XMLCustomAttributes()
    {
        super( ResourceXMLElements.CUSTOM_ATTRIBUTES_ELEMENT );
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker,
                             Attributes atts )
    {
        // Throws ClassCastException when the broker is not a ResourceServiceProcessor.
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.attributesStart( atts );
    }

    @Override
    public void handleEnd( ProvisioningSAXBroker broker,
                           String perDataValue )
    {
    }
}
