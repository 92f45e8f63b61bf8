/*
 * Brackets a list of alias elements: its start calls aliasesStart with the element's attributes
 * and its end calls aliasesEnd, so each alias handled in between falls between those two calls.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/** Element 'aliases' of an incoming provisioning xml request. */
public class XMLAliases extends ProvisioningSAXElement
{
    public XMLAliases()
    {
        super( ResourceXMLElements.ALIASES_ELEMENT );
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker,
                             Attributes atts )
    {
        // Throws ClassCastException if the broker is not a ResourceServiceProcessor.
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.aliasesStart( atts );
    }

    @Override
    public void handleEnd( ProvisioningSAXBroker broker,
                           String perDataValue )
    {
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.aliasesEnd();
    }
}
