/*
 * Handles the add-aliases request element during SAX parsing. On start it activates
 * ADD_ALIASES_SERVICE and then starts the object and its key from the same attributes, in that
 * order. On end it queues the service task. The broker must be a ResourceServiceProcessor, or the
 * casts throw ClassCastException.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.rm.dom.resource.provision.service.ResourceServices;

import org.xml.sax.Attributes;

/** Element 'add aliases' of an incoming provisioning xml request. */
public class XMLAddAliases extends ProvisioningSAXElement
{
    public XMLAddAliases()
    {
        // The element name is the request name reported by ADD_ALIASES_SERVICE.
        super( ResourceServices.ADD_ALIASES_SERVICE.getRequest() );
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker,
                             Attributes atts )
    {
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.activateService( ResourceServices.ADD_ALIASES_SERVICE, atts );
        handler.objectStart( atts );
        handler.keyStart( atts );
    }

    @Override
    public void handleEnd( ProvisioningSAXBroker broker,
                           String perDataValue )
    {
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.addServiceTaskToProcess();
    }
}
