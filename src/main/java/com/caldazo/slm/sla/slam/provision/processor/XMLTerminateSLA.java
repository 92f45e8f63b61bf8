package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * Goal: 
 * - terminateSLA element start
 * we activate the service and set the SLA identifier
 * - terminateSLA element end
 * we just execute it
 */
public class XMLTerminateSLA extends ProvisioningSAXElement
{
    
    /**
     * constructor
     */
    public XMLTerminateSLA()
    {
        super(SLAServices.TERMINATE_SLA_SERVICE.getRequest());
    }

    /**
     * {@inheritDoc} handleStart
     * @see com.caldazo.provision.core.xml.ProvisioningSAXElement#handleStart(com.caldazo.provision.core.xml.ProvisioningSAXBroker,
     *      org.xml.sax.Attributes)
     */
    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        SLAServiceProcessor myProcessor = (SLAServiceProcessor)broker;
        // The terminate service is activated first, so the key parsed next identifies the SLA to
        // terminate.
        myProcessor.activateService(SLAServices.TERMINATE_SLA_SERVICE,attributes);
        myProcessor.objectStart(attributes);
        myProcessor.keyStart(attributes);      
    }

    /**
     * {@inheritDoc} handleEnd
     * @see com.caldazo.provision.core.xml.ProvisioningSAXElement#handleEnd(com.caldazo.provision.core.xml.ProvisioningSAXBroker,
     *      java.lang.String)
     */
    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        SLAServiceProcessor myProcessor = (SLAServiceProcessor)broker;
        // Termination runs only at the closing tag.
        myProcessor.executeTerminate();
    }

}
