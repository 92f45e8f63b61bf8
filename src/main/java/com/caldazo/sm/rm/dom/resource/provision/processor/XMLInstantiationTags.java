/*
 * Brackets the computationTags list: its start passes the element's attributes to
 * instantiationTagsStart and its end calls instantiationTagsEnd, so each computationTag handled in
 * between falls between the two calls.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/** Element 'instantiation tags' of an incoming provisioning xml request. */
public class XMLInstantiationTags extends ProvisioningSAXElement
{
    public XMLInstantiationTags()
    {
        // The element name is computationTags, the XML name used for instantiation tags.
        super( ResourceXMLElements.INSTANTIATION_TAGS_ELEMENT );
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker,
                             Attributes atts )
    {
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.instantiationTagsStart( atts );
    }

    @Override
    public void handleEnd( ProvisioningSAXBroker broker,
                           String perDataValue )
    {
        ResourceServiceProcessor handler = ( ResourceServiceProcessor ) broker;
        handler.instantiationTagsEnd();
    }
}
