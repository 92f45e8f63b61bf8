/*
 * Binds one CreateOrUpdateService to the request element that the service names. When that element
 * starts, it activates the service and then starts the object and key from the same attributes.
 * When it ends, the processor runs executeCreateOrUpdate.
 */
package com.caldazo.sm.rm.dom.type.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.rm.dom.type.provision.service.CreateOrUpdateService;

import org.xml.sax.Attributes;

    public class XMLCreateOrUpdate extends ProvisioningSAXElement{
        private CreateOrUpdateService service=null;

        /**
         * A null service throws NullPointerException here, because getRequest is called before the
         * field is set.
         */
        public XMLCreateOrUpdate( CreateOrUpdateService service) {
            super(service.getRequest());
            this.service=service;
        }

        @Override
        public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
            TypeServiceProcessor processor=(TypeServiceProcessor)broker;
            // Activation comes first, so the service is in place before objectStart and keyStart
            // read the attributes.
            processor.activateService(service,attributes);
            processor.objectStart(attributes);
            processor.keyStart(attributes);
        }

        @Override
        public void handleEnd(ProvisioningSAXBroker broker, String string) {
            TypeServiceProcessor processor=(TypeServiceProcessor)broker;
            processor.executeCreateOrUpdate();
        }
    }
