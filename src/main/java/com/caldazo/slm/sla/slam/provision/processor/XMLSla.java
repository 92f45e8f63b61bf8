/*
 * Maps the sla element onto the processor's object parsing, calling objectStart at the opening tag
 * and objectEnd at the closing tag.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLSla extends ProvisioningSAXElement {

    public XMLSla() {
        super(SLAXMLElements.SLA_ELEMENT);
    }

    /**
     * The cast throws ClassCastException if another broker type dispatches here.
     */
    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        ((SLAServiceProcessor) broker).objectStart(attributes);
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String value) {
        ((SLAServiceProcessor) broker).objectEnd();
    }
}
