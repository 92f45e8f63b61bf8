/*
 * Forwards each baseType element's start attributes to the processor's baseTypeStart and its end
 * to baseTypeEnd. The nested PossibleLevel handler passes its end-time string to
 * handlePossibleLevel. A possibleLevel inside a baseType closes before it does, so that call lands
 * between baseTypeStart and baseTypeEnd.
 */
package com.caldazo.sm.rm.dom.type.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLBaseType extends ProvisioningSAXElement {

    public XMLBaseType() {
        super(TypeXMLElements.BASE_TYPE_ELEMENT);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        TypeServiceProcessor proc = (TypeServiceProcessor)broker;
        proc.baseTypeStart(attributes);
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String string) {
        TypeServiceProcessor proc = (TypeServiceProcessor)broker;
        proc.baseTypeEnd();
    }

    /**
     * Overrides only handleEnd, so the string it receives there is the only input it uses.
     */
    public static class PossibleLevel extends ProvisioningSAXElement {
        public PossibleLevel() {
            super(TypeXMLElements.POSSIBLE_LEVEL_ELEMENT);
        }

        @Override
        public void handleEnd(ProvisioningSAXBroker broker, String string) {
            TypeServiceProcessor proc = (TypeServiceProcessor)broker;
            proc.handlePossibleLevel(string);
        }
    }
}
