/*
 * Marks the attributes block that wraps attr elements. Nothing happens at its start, and at its
 * end completeAttributes runs once, after every nested attr has already called addTypeAttribute.
 */
package com.caldazo.sm.rm.dom.type.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLAttributes extends ProvisioningSAXElement {

    public XMLAttributes() {
        super(TypeXMLElements.ATTRIBUTES_ELEMENT);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        TypeServiceProcessor proc = (TypeServiceProcessor)broker;
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String string) {
        TypeServiceProcessor proc = (TypeServiceProcessor)broker;
        // Do all attribute analysis and clean up here
        proc.completeAttributes();
    }


}
