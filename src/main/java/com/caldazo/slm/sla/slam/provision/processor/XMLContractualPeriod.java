/*
 * Passes the contractualPeriod element's attributes to the SLAServiceProcessor broker when the
 * start tag is parsed.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * 
 * <contractualPeriod startDate="" endDate=""/>
 * </p>
 */
public class XMLContractualPeriod extends ProvisioningSAXElement
{

    /**
     * constructor
     */
    public XMLContractualPeriod()
    {
        super(SLAXMLElements.CONTRACTUAL_PERIOD_ELEMENT);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        ((SLAServiceProcessor)broker).contractualPeriodStart(attributes);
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
