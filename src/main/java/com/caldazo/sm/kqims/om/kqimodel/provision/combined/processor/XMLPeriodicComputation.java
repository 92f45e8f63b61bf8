/*
 * Brackets a periodicComputation element. The start tag records the element with its attributes
 * and calls periodicComputationStart, and the end tag records the close and calls
 * periodicComputationEnd. Parameter elements nested inside reach the processor between these two
 * calls, because SAX reports child start tags before the parent's end tag.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLPeriodicComputation extends ProvisioningSAXElement
{
    public XMLPeriodicComputation()
    {
        super(CombinedModelXMLElements.PERIODICCOMP_ELEMENT);
    }

    public void handleStart(ProvisioningSAXBroker processor, Attributes attrs)
    {

        ((CombinedModelServiceProcessor)processor).getServiceRequestBuffer().append(CombinedModelXMLElements.PERIODICCOMP_ELEMENT,attrs);
        ((CombinedModelServiceProcessor)processor).periodicComputationStart(attrs);
    }
    public void handleEnd(ProvisioningSAXBroker processor, String content)
    {
        ((CombinedModelServiceProcessor)processor).getServiceRequestBuffer().append(CombinedModelXMLElements.PERIODICCOMP_ELEMENT);
        ((CombinedModelServiceProcessor)processor).periodicComputationEnd();
    }
}
