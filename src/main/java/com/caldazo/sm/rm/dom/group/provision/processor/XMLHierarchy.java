package com.caldazo.sm.rm.dom.group.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXElement;

/**
 * Class to process a 'hierarchy' XML element
 */
public class XMLHierarchy
    extends ProvisioningSAXElement
{

    /**
     * Registers the hierarchy element only; no start or end handling is added here.
     */
    public XMLHierarchy()
    {
        super(GroupXMLElements.HIERARCHY_ELEMENT);
    }
}
