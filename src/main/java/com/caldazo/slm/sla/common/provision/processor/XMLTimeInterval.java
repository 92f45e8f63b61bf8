/*
 * Passes each timeInterval start tag's attributes to SlaBaseBroker.timeIntervalStart and takes no
 * action when the element closes.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for timeInterval tag
 */
public class XMLTimeInterval extends ProvisioningSAXElement
{
    public XMLTimeInterval () { super( "timeInterval" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.timeIntervalStart(attributes);
    }

    /**
     * The closing tag and any text value are dropped, so the broker sees each interval only
     * through timeIntervalStart.
     */
    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
    }

}
