package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * Goal: 
 * - recycleSLA element start
 * we activate the service and set the SLA identifier
 * - recycleSLA element end
 * we just execute it
 */
public class XMLRecycleSLA extends ProvisioningSAXElement
{
    
    /**
     * constructor
     */
    public XMLRecycleSLA()
    {
        super(SLAServices.RECYCLE_SLA_SERVICE.getRequest());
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
        // The recycle service is activated before the object and key are started, so they belong
        // to this request.
        myProcessor.activateService(SLAServices.RECYCLE_SLA_SERVICE,attributes);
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
        // Recycling runs at the closing tag, once the identifier has been parsed.
        myProcessor.executeRecycle();
        
    }

}
