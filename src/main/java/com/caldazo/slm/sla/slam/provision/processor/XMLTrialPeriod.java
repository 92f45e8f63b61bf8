/*
 * Passes the trialPeriod element's attributes to the SLAServiceProcessor broker when the start tag
 * is parsed.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * 
 * <trialPeriod startDate="" endDate=""/>
 * </p>
 */
public class XMLTrialPeriod extends ProvisioningSAXElement
{
    
    /**
     * constructor
     */
    public XMLTrialPeriod()
    {
        super(SLAXMLElements.TRIAL_PERIOD_ELEMENT);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        ((SLAServiceProcessor)broker).trialPeriodStart(attributes);
    }

    /**
     * Does nothing at the closing tag, so every value this element supplies must arrive through
     * the start-tag attributes.
     */
    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        
    }
}
