/*
 * Brackets each timePattern element with SlaBaseBroker calls, timePatternStart receiving the
 * opening tag's attributes and timePatternEnd marking the close, with no state held here.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for timePattern tag
 */
public class XMLTimePattern extends ProvisioningSAXElement
{
    public XMLTimePattern () { super( "timePattern" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        // The cast throws ClassCastException for any other broker type.
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.timePatternStart ( attributes );
    }

    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        // tagValue is discarded.
        sq.timePatternEnd ();
    }
    
}
