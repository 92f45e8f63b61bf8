/*
 * Sends the attributes of each thresholdVar start tag to SlaBaseBroker.thresholdVarStart and does
 * nothing when the element closes.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for thresholdVar tag
 */
public class XMLThresholdVar extends ProvisioningSAXElement
{
    public XMLThresholdVar () { super( "thresholdVar" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.thresholdVarStart ( attributes );
    }

    /**
     * Both the closing tag and its text value are ignored, so thresholdVarStart is the only broker
     * call for this element.
     */
    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
    }

}
