package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * <p>
 * To create the SLA or update it when already existing
 * 
 * <createOrUpdateSLA>
 * <invocation>
 * <object>
 * <sla>
 * .......
 * </sla>
 * </object>
 * </invocation>
 * </createOrUpdateSLA>
 * <p>
 * </p>
 */
public class XMLCreateOrUpdateSLA extends ProvisioningSAXElement
{

    /**
     * Instantiates a new xML create or update sla.
     */
    public XMLCreateOrUpdateSLA()
    {
        super(SLAServices.CREATE_OR_UPDATE_SLA_SERVICE.getRequest());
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
        // Activation must come before objectStart and keyStart, as in the other request elements.
        myProcessor.activateService(SLAServices.CREATE_OR_UPDATE_SLA_SERVICE, attributes);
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
        // Whether the SLA is created or updated is decided when this runs, at the closing tag,
        // after the nested sla has been parsed.
        myProcessor.executeCreateOrUpdate();
    }

}
