/*
 * Handles the instantiationTags element. When it starts, its name and attributes are copied into
 * the processor's service request buffer and passed to tagsStart. When it ends, the element name
 * alone is appended to that buffer, and then tagsEnd is called.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLTags extends ProvisioningSAXElement {

    public XMLTags () {
        super( KQIModelXMLElements.TAGS_ELEMENT);
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker, Attributes attributes) {
        KQIModelServiceProcessor myBroker = (KQIModelServiceProcessor) broker;

        myBroker.getServiceRequestBuffer().append( KQIModelXMLElements.TAGS_ELEMENT, attributes);
        myBroker.tagsStart(KQIModelXMLElements.TAGS_ELEMENT, attributes);
    }

    @Override
    public void handleEnd( ProvisioningSAXBroker broker, String elementValue) {
        KQIModelServiceProcessor myBroker = (KQIModelServiceProcessor) broker;
        myBroker.getServiceRequestBuffer().append( KQIModelXMLElements.TAGS_ELEMENT);
        
        // Called after the append, so the buffer already holds it when the processor's tagsEnd
        // runs.
        myBroker.tagsEnd();

    }

}
