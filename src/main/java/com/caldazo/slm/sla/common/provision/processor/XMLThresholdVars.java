/*
 * Reports a thresholdVars element to SlaBaseBroker by calling thresholdVarsStart with its
 * attributes when it opens and thresholdVarsEnd when it closes.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for thresholdVars tag
 */
public class XMLThresholdVars extends ProvisioningSAXElement
{
    public XMLThresholdVars () { super( "thresholdVars" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        // The cast throws ClassCastException for any broker that is not a SlaBaseBroker.
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.thresholdVarsStart ( attributes );
    }

    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        // tagValue is not used; the end callback takes no arguments.
        sq.thresholdVarsEnd ();
    }
    
}
