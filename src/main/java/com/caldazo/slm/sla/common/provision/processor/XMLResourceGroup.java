/*
 * Passes each resourceGroup start tag's attributes to SlaBaseBroker.resourceGroupStart and takes
 * no action when the element closes.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for resourceGroup tag
 */
public class XMLResourceGroup extends ProvisioningSAXElement
{
    public XMLResourceGroup () { super( "resourceGroup" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        // Casting fails with ClassCastException if this handler is driven by a broker other than
        // SlaBaseBroker.
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.resourceGroupStart(attributes);
    }

    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
    }

}
