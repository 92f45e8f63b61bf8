/*
 * Handles compositeResourceType elements with the same objectStart and objectEnd calls that
 * XMLResourceType uses, so the processor treats both kinds alike and only the registered element
 * name differs.
 */
package com.caldazo.sm.rm.dom.type.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLCompositeResourceType extends ProvisioningSAXElement{

    public  XMLCompositeResourceType(){
        super(TypeXMLElements.COMPOSITE_RESOURCE_TYPE_ELEMENT);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        // The cast assumes the broker is a TypeServiceProcessor; any other broker throws
        // ClassCastException.
        TypeServiceProcessor processor=(TypeServiceProcessor) broker;
        processor.objectStart(attributes);
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String string) {
        TypeServiceProcessor processor=(TypeServiceProcessor)broker;
        processor.objectEnd();
    }
}
