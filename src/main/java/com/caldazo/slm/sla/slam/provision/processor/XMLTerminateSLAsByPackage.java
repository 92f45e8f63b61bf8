package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * Goal: 
 * - terminateSLAsByPackage element start
 * we activate the service and set the SLA identifier
 * - terminateSLAsByPackage element end
 * we just execute it
 */
public class XMLTerminateSLAsByPackage extends ProvisioningSAXElement
{
    
    /**
     * constructor
     */
    public XMLTerminateSLAsByPackage()
    {
        super(SLAServices.TERMINATE_SLAS_BY_PACKAGE_SERVICE.getRequest());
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
        // The by-package terminate service is activated before the object and key are started.
        myProcessor.activateService(SLAServices.TERMINATE_SLAS_BY_PACKAGE_SERVICE,attributes);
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
        // Termination of the package's SLAs runs at the closing tag, after the nested content has
        // been parsed.
        myProcessor.executeTerminateSLAsByPackage();
    }

}
