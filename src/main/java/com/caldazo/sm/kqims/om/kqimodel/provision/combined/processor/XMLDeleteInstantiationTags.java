/*
 * Handles the delete-tags request element. The start tag records the element, activates the
 * delete-tags service, and opens an object and its key from the tag attributes. The end tag
 * records the close and runs executeDeleteTags.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.service.CombinedModelServices;

import org.xml.sax.Attributes;

public class XMLDeleteInstantiationTags extends ProvisioningSAXElement
{
    public XMLDeleteInstantiationTags()
    {
        super(CombinedModelServices.DELETE_TAGS_SERVICE.getRequest());
    }

    /**
     * The same attributes go to all three processor calls, and objectStart and keyStart run only
     * after the delete-tags service has been activated.
     */
    public void handleStart(ProvisioningSAXBroker processor, Attributes attrs)
    {
        ((CombinedModelServiceProcessor)processor).getServiceRequestBuffer().append(name,attrs);
        ((CombinedModelServiceProcessor)processor).activateService(CombinedModelServices.DELETE_TAGS_SERVICE,attrs);
        ((CombinedModelServiceProcessor)processor).objectStart(attrs);
        ((CombinedModelServiceProcessor)processor).keyStart(attrs);
    }

    /**
     * The closing entry is appended before executeDeleteTags, so the request buffer is already
     * complete when execution starts.
     */
    public void handleEnd(ProvisioningSAXBroker processor, String content)
    {
        ((CombinedModelServiceProcessor)processor).getServiceRequestBuffer().append(name);
        ((CombinedModelServiceProcessor)processor).executeDeleteTags();
    }
}
