/*
 * Registers the hierarchy element name and overrides neither handleStart nor handleEnd, so the
 * ProvisioningSAXElement behaviour applies.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXElement;

public class XMLHierarchy extends ProvisioningSAXElement
{
    public XMLHierarchy()
    {
        super( ResourceXMLElements.HIERARCHY_ELEMENT );
    }
}
