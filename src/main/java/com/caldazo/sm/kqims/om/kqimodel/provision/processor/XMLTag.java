/*
 * Handles one instantiationTag element of a KQI Model provisioning request. When the element
 * starts, its name and attributes go into the processor's service request buffer, and the
 * attributes are then passed to tagStart. When it ends, the element name alone is appended to that
 * buffer.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLTag extends ProvisioningSAXElement {

    public XMLTag () {
        super( KQIModelXMLElements.TAG_ELEMENT);
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker, Attributes attributes) {
        // The cast throws ClassCastException unless the broker is a KQIModelServiceProcessor.
        KQIModelServiceProcessor myBroker = (KQIModelServiceProcessor) broker;

        myBroker.getServiceRequestBuffer().append(KQIModelXMLElements.TAG_ELEMENT, attributes);
        myBroker.tagStart(KQIModelXMLElements.TAG_ELEMENT, attributes);
    }

    @Override
    public void handleEnd( ProvisioningSAXBroker broker, String value) {
        KQIModelServiceProcessor myBroker = (KQIModelServiceProcessor) broker;
        myBroker.getServiceRequestBuffer().append(KQIModelXMLElements.TAG_ELEMENT);

    }

}
