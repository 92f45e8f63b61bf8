/*
 * Reports each schedule element to SlaBaseBroker, handing the start tag's attributes to
 * scheduleStart and calling scheduleEnd on the close, so all schedule state lives in the broker.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for schedule tag
 */
public class XMLSchedule extends ProvisioningSAXElement
{
    public XMLSchedule () { super( "schedule" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.scheduleStart ( attributes );
    }

    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        // Any text inside the element, given as tagValue, is not forwarded.
        sq.scheduleEnd ();
    }
    
}
