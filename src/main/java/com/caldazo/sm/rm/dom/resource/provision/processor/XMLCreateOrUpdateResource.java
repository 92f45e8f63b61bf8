/*
 * Handles the createOrUpdateResource element. On start it activates
 * CREATE_OR_UPDATE_RESOURCE_SERVICE and starts the object and its key from the same attributes. On
 * end it closes the object, queues the task and runs the queued tasks.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.rm.dom.resource.provision.service.ResourceServices;

import org.xml.sax.Attributes;

/** Element 'create or update resource' of an incoming provisioning xml request. */
public class XMLCreateOrUpdateResource extends ProvisioningSAXElement
{
    public XMLCreateOrUpdateResource()
    {
        super( ResourceXMLElements.CREATE_OR_UPDATE_RESOURCE_ELEMENT );
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker,
                             Attributes attributes )
    {
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.activateService( ResourceServices.CREATE_OR_UPDATE_RESOURCE_SERVICE, attributes );
        handler.objectStart( attributes );
        handler.keyStart( attributes );
    }

    @Override
    public void handleEnd( ProvisioningSAXBroker broker,
                           String perDataValue )
    {
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        // The order matters: the object is ended before its task is queued, and execution comes
        // last, so the task just queued is among those run. Unlike the alias and tag handlers,
        // this end runs the tasks itself.
        handler.objectEnd();
        handler.addServiceTaskToProcess();
        handler.executeServiceTasks();
    }
}
