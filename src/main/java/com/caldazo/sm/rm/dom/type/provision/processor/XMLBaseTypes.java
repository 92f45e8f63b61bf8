/*
 * Brackets the baseTypes block with baseTypesStart and baseTypesEnd on the processor; each
 * baseType inside it makes its own start and end calls between these two.
 */
package com.caldazo.sm.rm.dom.type.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLBaseTypes extends ProvisioningSAXElement {

    public XMLBaseTypes() {
        super(TypeXMLElements.BASE_TYPES_ELEMENT);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes) {
        TypeServiceProcessor proc = (TypeServiceProcessor)broker;
        proc.baseTypesStart();
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String string) {
        TypeServiceProcessor proc = (TypeServiceProcessor)broker;
        proc.baseTypesEnd();
    }


}
