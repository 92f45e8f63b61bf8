/*
 * Passes each parameter element to the processor. The start tag records the element and hands its
 * attributes to parameterStart, while the end tag only records the close. A parameter must
 * therefore be fully described by its attributes, and its element text is ignored.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLComputationParameter extends ProvisioningSAXElement
{
    public XMLComputationParameter()
    {
        super(CombinedModelXMLElements.COMBINED_PARAMETER_ELEMENT);
    }

    public void handleStart(ProvisioningSAXBroker processor, Attributes attrs)
    {
        ((CombinedModelServiceProcessor)processor).getServiceRequestBuffer().append(CombinedModelXMLElements.COMBINED_PARAMETER_ELEMENT,attrs);
        ((CombinedModelServiceProcessor)processor).parameterStart(attrs);
    }
    public void handleEnd(ProvisioningSAXBroker processor, String content)
    {
        ((CombinedModelServiceProcessor)processor).getServiceRequestBuffer().append(CombinedModelXMLElements.COMBINED_PARAMETER_ELEMENT);
    }
}
