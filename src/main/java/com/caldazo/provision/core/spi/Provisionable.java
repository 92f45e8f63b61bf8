package com.caldazo.provision.core.spi;

import org.xml.sax.SAXException;

/**
 * An object that can write itself into a provisioning document, as the element a request gives
 * it in.
 */
public interface Provisionable
{
    /**
     * Appends this object as a child element of the given element.
     */
    void appendXML(ProvisionableElement element) throws SAXException;
}
