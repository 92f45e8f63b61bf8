/*
 * An element handler that, when its element opens, passes the element's attributes to keyStart of
 * the processor parsing the document; the element's end is given no handling here.
 */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * The <code>key</code> element naming an object.
 */
class XMLKey extends ProvisioningSAXElement
{
    XMLKey()
    {
        super(AbstractServiceProcessor.KEY_ELEMENT);
    }

    /**
     * The broker must be an AbstractServiceProcessor, or the cast throws ClassCastException.
     */
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        ((AbstractServiceProcessor)broker).keyStart(attributes);
    }
}
