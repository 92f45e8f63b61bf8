/*
 * Routes the start and end of a dayPatternElements element to the matching SlaBaseBroker
 * callbacks, so the broker, not this stateless handler, holds anything built while parsing.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * SAX ProvisioningElement handler for dayPatternElements tag
 */
public class XMLDayPatternElements extends ProvisioningSAXElement
{
    public XMLDayPatternElements () { super( "dayPatternElements" ); }

    @Override
    public void handleStart ( ProvisioningSAXBroker processor, Attributes attributes )
    {
        // The cast throws ClassCastException unless the parser's broker is a SlaBaseBroker.
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.dayPatternElementsStart ( attributes );
    }

    @Override
    public void handleEnd ( ProvisioningSAXBroker processor, String tagValue )
    {
        SlaBaseBroker sq = (SlaBaseBroker) processor;
        sq.dayPatternElementsEnd ();
    }
    
}
