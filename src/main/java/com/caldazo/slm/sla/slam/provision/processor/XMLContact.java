/*
 * Routes the contact element's start event and its attributes to the SLAServiceProcessor broker.
 * The end event does nothing.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * 
 * <contact partyName="" contactName=""/> 
 * </p>
 */
public class XMLContact extends ProvisioningSAXElement
{

    /**
     * constructor
     */
    public XMLContact()
    {
        super(SLAXMLElements.CONTACT_ELEMENT);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        ((SLAServiceProcessor)broker).contactStart(attributes);
    }

    /**
     * No processor call is made here, unlike the contacts container, which reports its end.
     */
    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
    }
}
