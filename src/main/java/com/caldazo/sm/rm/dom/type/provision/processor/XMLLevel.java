/*
 * Passes each level element's attributes to startLevel when it opens. Its end does nothing, so all
 * level data has to come from attributes rather than element text.
 */
package com.caldazo.sm.rm.dom.type.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLLevel extends ProvisioningSAXElement {

    public XMLLevel() {
        super(TypeXMLElements.LEVEL);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        TypeServiceProcessor proc = (TypeServiceProcessor)broker;
        proc.startLevel(attributes);

    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String string) {
    }


}
