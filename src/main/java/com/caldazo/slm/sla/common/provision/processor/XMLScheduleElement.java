/*
 * Hands the attributes of each scheduleElement start tag to SlaBaseBroker.scheduleElementStart and
 * calls scheduleElementEnd when that element closes; the handler itself keeps no state.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for scheduleElement tag
 */
public class XMLScheduleElement extends ProvisioningSAXElement
{
    public XMLScheduleElement () { super( "scheduleElement" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        // A broker of any other type makes this cast throw ClassCastException.
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.scheduleElementStart ( attributes );
    }

    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        // tagValue is ignored; only the end event reaches the broker.
        sq.scheduleElementEnd ();
    }
    
}
