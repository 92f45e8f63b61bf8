/*
 * Handles a resourceType element by calling objectStart with its attributes when it opens and
 * objectEnd when it closes, the same pair that XMLCompositeResourceType uses.
 */
package com.caldazo.sm.rm.dom.type.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLResourceType extends ProvisioningSAXElement{
    public XMLResourceType(){
        super(TypeXMLElements.RESOURCE_TYPE_ELEMENT);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        TypeServiceProcessor processor=(TypeServiceProcessor)broker;
        // The attributes are handed over whole, and objectStart decides which ones it reads.
        processor.objectStart(attributes);
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String string) {
        TypeServiceProcessor processor=(TypeServiceProcessor)broker;
        processor.objectEnd();
    }


}
