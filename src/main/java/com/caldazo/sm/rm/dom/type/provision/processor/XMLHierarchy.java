/*
 * Brackets a hierarchy element with startHierarchy and endHierarchy on the processor; each level
 * element inside it calls startLevel between these two.
 */
package com.caldazo.sm.rm.dom.type.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLHierarchy extends ProvisioningSAXElement {

    public XMLHierarchy() {
        super(TypeXMLElements.HIERARCHY);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        TypeServiceProcessor proc = (TypeServiceProcessor)broker;
        proc.startHierarchy();
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String string) {
        TypeServiceProcessor proc = (TypeServiceProcessor)broker;
        proc.endHierarchy();
    }


}
