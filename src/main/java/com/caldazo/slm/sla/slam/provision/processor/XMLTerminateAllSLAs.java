package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * Goal: 
 * - terminateAllSLAs element start
 * we activate the service and set the SLA identifier
 * - terminateAllSLAs element end
 * we just execute it
 */
public class XMLTerminateAllSLAs extends ProvisioningSAXElement
{
    
    /**
     * constructor
     */
    public XMLTerminateAllSLAs()
    {
        super(SLAServices.TERMINATE_ALL_SLAS_SERVICE.getRequest());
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
        // The service is activated before the object and key are started, the same order used by
        // every request element.
        myProcessor.activateService(SLAServices.TERMINATE_ALL_SLAS_SERVICE, attributes);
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
        ((SLAServiceProcessor)broker).executeTerminateAllSLAs();       
    }

}
