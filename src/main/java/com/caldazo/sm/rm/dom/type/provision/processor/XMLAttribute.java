/*
 * Handles one attr element: it reads the element's string attributes, parses size and prec, and
 * hands them all to the processor's addTypeAttribute. The enclosing attributes element triggers
 * completeAttributes later.
 */
package com.caldazo.sm.rm.dom.type.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLAttribute extends ProvisioningSAXElement {

    /**
     * Package-private, so only code in this package can create it.
     */
    XMLAttribute() {
        super(TypeXMLElements.ATTRIBUTES_ATTRIBUTE_ELEMENT);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        TypeServiceProcessor proc = (TypeServiceProcessor)broker;

        String name = attributes.getValue(TypeXMLElements.ATTRIBUTES_ATTRIBUTE_NAME);
        String label = attributes.getValue(TypeXMLElements.ATTRIBUTES_ATTRIBUTE_LABEL);
        String type = attributes.getValue(TypeXMLElements.ATTRIBUTES_ATTRIBUTE_TYPE);
        String level = attributes.getValue(TypeXMLElements.ATTRIBUTES_ATTRIBUTE_LEVEL);
        String reftype = attributes.getValue(TypeXMLElements.ATTRIBUTES_ATTRIBUTE_REFTYPE);
        String reflevel = attributes.getValue(TypeXMLElements.ATTRIBUTES_ATTRIBUTE_REFLEVEL);
        // An absent size or prec stays 0, so size="10" with no prec gives size 10 and prec 0. A
        // present non-numeric value makes Integer.parseInt throw NumberFormatException.
        int size=0, prec=0;

        String sz = attributes.getValue(TypeXMLElements.ATTRIBUTES_ATTRIBUTE_SIZE);
        if(sz != null) {
            size = Integer.parseInt(sz);
        }
        String pr = attributes.getValue(TypeXMLElements.ATTRIBUTES_ATTRIBUTE_PREC);
        if(pr != null) {
            prec = Integer.parseInt(pr);
        }

        // The argument order differs from the read order, with level first; any string attribute
        // that is missing arrives as null.
        proc.addTypeAttribute(level, name, label, type, reftype, reflevel, size, prec);
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String string) {
        TypeServiceProcessor proc = (TypeServiceProcessor)broker;
    }


}
