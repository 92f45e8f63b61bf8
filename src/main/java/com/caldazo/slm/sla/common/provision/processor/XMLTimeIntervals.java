/*
 * Marks the opening and closing of a timeIntervals element on SlaBaseBroker, calling
 * timeIntervalsStart with the tag's attributes and timeIntervalsEnd with nothing.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for the timeIntervals tag
 */
public class XMLTimeIntervals extends ProvisioningSAXElement
{
    public XMLTimeIntervals () { super( "timeIntervals" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        // Throws ClassCastException when the broker is not a SlaBaseBroker.
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.timeIntervalsStart ( attributes );
    }

    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        // Text inside the element is never passed to the broker.
        sq.timeIntervalsEnd ();
    }
    
}
