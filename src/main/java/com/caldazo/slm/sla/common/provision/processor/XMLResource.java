/*
 * Forwards the attributes of each resource start tag to SlaBaseBroker.resourceStart and does
 * nothing when the element closes.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for resource tag
 */
public class XMLResource extends ProvisioningSAXElement
{
    public XMLResource () { super( "resource" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.resourceStart ( attributes );
    }

    /**
     * The closing tag and its text value are ignored, so the broker hears of a resource only
     * through resourceStart.
     */
    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
    }

}
