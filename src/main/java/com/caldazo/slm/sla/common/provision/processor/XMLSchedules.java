/*
 * Forwards a schedules element's opening attributes to SlaBaseBroker.schedulesStart and its
 * closing to schedulesEnd, leaving all bookkeeping to the broker.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for schedules tag
 */
public class XMLSchedules extends ProvisioningSAXElement
{
    public XMLSchedules () { super( "schedules" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        // Throws ClassCastException if the broker is not a SlaBaseBroker.
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.schedulesStart ( attributes );
    }

    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        // No text content is passed along.
        sq.schedulesEnd ();
    }
    
}
