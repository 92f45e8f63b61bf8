package com.caldazo.provision.core.xml;

import org.xml.sax.Attributes;

/**
 * Handler of one element name of a provisioning document. A registered element whose handler does
 * not override the two methods is accepted and passed over.
 */
public class ProvisioningSAXElement
{
    /** Name of the element handled. */
    protected final String name;

    /**
     * The name is the key under which ProvisioningSAXElements files this handler, so it stays
     * fixed for the life of the handler.
     */
    public ProvisioningSAXElement(String name)
    {
        this.name = name;
    }

    /** Name of the element handled. */
    public String getName()
    {
        return name;
    }

    /**
     * Called at the start tag of the element.
     */
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        // registered without start handling
    }

    /**
     * Called at the end tag of the element, with the text it held (empty when none).
     */
    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        // registered without end handling
    }
}
