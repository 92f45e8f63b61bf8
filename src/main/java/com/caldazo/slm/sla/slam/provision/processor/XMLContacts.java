/*
 * Routes SAX events for the contacts container to the broker, which must be an
 * SLAServiceProcessor. The start event passes on the attributes, and the end event calls
 * contactsEnd after the nested contact elements.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * 
 * <contacts>
 *  <contact partyName="" contactName=""/>
 * </contacts>
 * </p>
 */
public class XMLContacts extends ProvisioningSAXElement
{

    /**
     * constructor
     */
    public XMLContacts()
    {
        super(SLAXMLElements.CONTACTS_ELEMENT);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        ((SLAServiceProcessor)broker).contactsStart(attributes);
    }

    /**
     * Runs only after each nested contact element's start has been handled.
     */
    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        ((SLAServiceProcessor)broker).contactsEnd();
    }

}
