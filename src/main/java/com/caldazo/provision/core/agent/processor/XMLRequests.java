/*
 * Handles the element named by REQUESTS_ELEMENT: its start, with its attributes, goes to
 * requestsStart and its end goes to requestsEnd of the processor parsing the document, so that
 * processor sees both edges of the element.
 */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * The <code>requests</code> element of a request document.
 */
class XMLRequests extends ProvisioningSAXElement
{
    XMLRequests()
    {
        super(AbstractServiceProcessor.REQUESTS_ELEMENT);
    }

    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        ((AbstractServiceProcessor)broker).requestsStart(attributes);
    }

    /**
     * The element's text value is not used; only the end event is passed on.
     */
    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        ((AbstractServiceProcessor)broker).requestsEnd();
    }
}
