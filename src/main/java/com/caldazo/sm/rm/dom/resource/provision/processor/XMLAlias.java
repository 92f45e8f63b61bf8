/*
 * Handles one alias element inside a request by passing its attributes to the processor's
 * aliasStart; the element has no content, so its end does nothing.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/** Element 'alias' of an incoming provisioning xml request. */
public class XMLAlias extends ProvisioningSAXElement
{
    public XMLAlias()
    {
        super( ResourceXMLElements.ALIAS_ELEMENT );
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker,
                             Attributes atts )
    {
        // The broker must be a ResourceServiceProcessor, or the cast throws ClassCastException.
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.aliasStart( atts );
    }

    @Override
    public void handleEnd( ProvisioningSAXBroker broker,
                           String perDataValue )
    {
        // empty element
    }
}
