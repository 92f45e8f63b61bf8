/*
 * Brackets an instantComputation element. The start tag records the element with its attributes
 * and calls instantComputationStart, and the end tag records the close and calls
 * instantComputationEnd. Parameter elements nested inside reach the processor between these two
 * calls, because SAX reports child start tags before the parent's end tag.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLInstantComputation extends ProvisioningSAXElement
{
    public XMLInstantComputation()
    {
        super(CombinedModelXMLElements.INSTANTCOMP_ELEMENT);
    }

    public void handleStart(ProvisioningSAXBroker processor, Attributes attrs)
    {

        ((CombinedModelServiceProcessor)processor).getServiceRequestBuffer().append(CombinedModelXMLElements.INSTANTCOMP_ELEMENT,attrs);
        ((CombinedModelServiceProcessor)processor).instantComputationStart(attrs);
    }
    public void handleEnd(ProvisioningSAXBroker processor, String content)
    {
        ((CombinedModelServiceProcessor)processor).getServiceRequestBuffer().append(CombinedModelXMLElements.INSTANTCOMP_ELEMENT);
        ((CombinedModelServiceProcessor)processor).instantComputationEnd();
    }
}
