/*
 * Maps the scheduleElements tag onto SlaBaseBroker's scheduleElementsStart and scheduleElementsEnd
 * callbacks, passing the opening tag's attributes and nothing on the closing tag.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for scheduleElements tag
 */
public class XMLScheduleElements extends ProvisioningSAXElement
{
    public XMLScheduleElements () { super( "scheduleElements" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        // Only a SlaBaseBroker works here; anything else makes the cast throw ClassCastException.
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.scheduleElementsStart ( attributes );
    }

    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        // The element's text value is discarded.
        sq.scheduleElementsEnd ();
    }
    
}
