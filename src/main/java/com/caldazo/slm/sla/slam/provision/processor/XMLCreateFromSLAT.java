package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * Parse a request for creating a SLA from the SLA Template.
 * 
 * <createSLAFromSLAT>
 * <invocation>
 * <object>
 * <slaTemplate supplier="ACME" category="Internet" name="example"/>
 * </object>
 * </invocation>
 * </createSLAFromSLAT>
 * </p>
 */
public class XMLCreateFromSLAT extends ProvisioningSAXElement
{

    /**
     * Instantiates a new xML create sla from sla template.
     */
    public XMLCreateFromSLAT()
    {
        super(SLAServices.CREATE_SLA_FROM_SLAT_SERVICE.getRequest());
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
        // The create-from-template service is activated first, so the objectStart and keyStart
        // calls that follow apply to this request.
        myProcessor.activateService(SLAServices.CREATE_SLA_FROM_SLAT_SERVICE, attributes);

        // tell the core code to parse the sla construct
        myProcessor.objectStart(attributes);

        // tell the core code the construct identifier of the SLAT for the manager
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
        // Creation runs only at the closing tag, once the nested template object and its key have
        // been parsed.
        myProcessor.executeCreate();
    }

}
