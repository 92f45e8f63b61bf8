/*
 * Brackets each rule element by calling SlaBaseBroker.ruleStart with its attributes on the opening
 * tag and ruleEnd on the closing tag, keeping no state of its own.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for rule tag
 */
public class XMLRule extends ProvisioningSAXElement
{
    public XMLRule () { super( "rule" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.ruleStart ( attributes );
    }

    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        // The tag's text value is dropped; ruleEnd takes no arguments.
        sq.ruleEnd ();
    }
    
}
