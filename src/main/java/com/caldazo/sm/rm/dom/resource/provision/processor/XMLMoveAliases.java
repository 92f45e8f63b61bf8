/*
 * Handles the move-aliases request element during SAX parsing. On start it activates
 * MOVE_ALIASES_SERVICE and then starts the object and its key from the same attributes, in that
 * order. On end it queues the service task. The broker must be a ResourceServiceProcessor, or the
 * casts throw ClassCastException.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.rm.dom.resource.provision.service.ResourceServices;

import org.xml.sax.Attributes;

/** Element 'move aliases' of an incoming provisioning xml request. */
public class XMLMoveAliases extends ProvisioningSAXElement
{
    public XMLMoveAliases()
    {
        // The element name is the request name reported by MOVE_ALIASES_SERVICE.
        super( ResourceServices.MOVE_ALIASES_SERVICE.getRequest() );
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker,
                             Attributes atts )
    {
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.activateService( ResourceServices.MOVE_ALIASES_SERVICE, atts );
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
