/*
 * Signals the opening and closing of a rules element to SlaBaseBroker through rulesStart, which
 * receives the tag's attributes, and rulesEnd, which receives nothing.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for rules tag
 */
public class XMLRules extends ProvisioningSAXElement
{
    public XMLRules () { super( "rules" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        // Throws ClassCastException if the broker is not a SlaBaseBroker.
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.rulesStart ( attributes );
    }

    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.rulesEnd ();
    }
    
}
