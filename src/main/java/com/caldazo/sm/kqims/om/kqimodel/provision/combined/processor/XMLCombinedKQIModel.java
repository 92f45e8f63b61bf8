/*
 * Brackets a combinedKQIModel element as one object on the processor. The start tag records the
 * element with its attributes and calls objectStart, and the end tag records the close and calls
 * objectEnd. Unlike the tag handlers, it activates no service and executes nothing.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLCombinedKQIModel extends ProvisioningSAXElement
{
    public XMLCombinedKQIModel()
    {
        super(CombinedModelXMLElements.COMBINEDMODEL_ELEMENT);
    }

    public void handleStart(ProvisioningSAXBroker processor, Attributes attrs)
    {

        ((CombinedModelServiceProcessor)processor).getServiceRequestBuffer().append(CombinedModelXMLElements.COMBINEDMODEL_ELEMENT,attrs);
        ((CombinedModelServiceProcessor)processor).objectStart(attrs);
    }
    public void handleEnd(ProvisioningSAXBroker processor, String content)
    {
        ((CombinedModelServiceProcessor)processor).getServiceRequestBuffer().append(CombinedModelXMLElements.COMBINEDMODEL_ELEMENT);
        ((CombinedModelServiceProcessor)processor).objectEnd();
    }
}
