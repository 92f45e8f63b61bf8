/*
 * Routes SAX events for the action element to the broker, which must be an SLAServiceProcessor.
 * The start event hands over the element's attributes, and the end event calls actionEnd.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description: <action notificationType="" state="" /> 
 * </p>
 */
public class XMLAction extends ProvisioningSAXElement
{

    /**
     * constructor
     */
    public XMLAction()
    {
        super(SLAXMLElements.ACTION_ELEMENT);
    }

    /**
     * The cast throws ClassCastException if another broker type dispatches here.
     */
    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        ((SLAServiceProcessor)broker).actionStart(attributes);
    }

    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        ((SLAServiceProcessor)broker).actionEnd();
    }
}
