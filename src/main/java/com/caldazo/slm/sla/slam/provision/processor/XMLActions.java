/*
 * Routes SAX events for the actions container to the broker, which must be an SLAServiceProcessor.
 * The start event passes on the attributes, and the end event calls actionsEnd once the nested
 * action elements are parsed.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * <p>
 * Description:
 * 
 * <actions>
 * <action notificationType="" state="" />
 * </actions>
 * </p>
 */
public class XMLActions extends ProvisioningSAXElement
{

    /**
     * constructor
     */
    public XMLActions()
    {
        super(SLAXMLElements.ACTIONS_ELEMENT);
    }

    @Override
    public void handleStart(ProvisioningSAXBroker broker, Attributes attributes)
    {
        ((SLAServiceProcessor)broker).actionsStart(attributes);
    }

    /**
     * Runs after every nested action element has ended.
     */
    @Override
    public void handleEnd(ProvisioningSAXBroker broker, String value)
    {
        ((SLAServiceProcessor)broker).actionsEnd();
    }
}
