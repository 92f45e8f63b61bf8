package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * Goal: 
 * - activateSLA element start
 * we activate the service and start the SLA object and its key
 * - activateSLA element end
 * we execute the activation
 */

public class XMLActivateSLA extends ProvisioningSAXElement
{
    /**
     * Instantiates a new xML activate sla.
     */
    public XMLActivateSLA()
    {
        super(SLAServices.ACTIVATE_SLA_SERVICE.getRequest());
    }

    /**
     * {@inheritDoc} handleStart
     * @see com.caldazo.provision.core.xml.ProvisioningSAXElement#handleStart(com.caldazo.provision.core.xml.ProvisioningSAXBroker,
     *      org.xml.sax.Attributes)
     */
    
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        // The service is activated before objectStart and keyStart, so the processor knows which
        // service the object and key being parsed belong to.
        SLAServiceProcessor myProcessor = (SLAServiceProcessor)broker;
        myProcessor.activateService(SLAServices.ACTIVATE_SLA_SERVICE, attributes);

        // tell the core code to parse the sla construct
        myProcessor.objectStart(attributes);
        // tell the core code the construct identifier for the manager
        myProcessor.keyStart(attributes);
    }

    /**
     * {@inheritDoc} handleEnd
     * @see com.caldazo.provision.core.xml.ProvisioningSAXElement#handleEnd(com.caldazo.provision.core.xml.ProvisioningSAXBroker,
     *      java.lang.String)
     */
	
    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        SLAServiceProcessor myProcessor = (SLAServiceProcessor)broker;
        // Activation runs only at the closing tag, after all nested elements have been parsed.
        myProcessor.executeActivate();

    }

}
