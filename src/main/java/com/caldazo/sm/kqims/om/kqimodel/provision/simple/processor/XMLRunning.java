package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Represents an <code>running</code> element of the SimpleKQIModel XML definition.
 * Signals the start of the running data related attributes.
 * 
 * @see com.caldazo.provision.core.xml.ProvisioningSAXElement
 */
public class XMLRunning extends ProvisioningSAXElement {

    public XMLRunning () {
    	super(SimpleModelXMLElements.RUNNING_ELEMENT);
    }

    /**
     * Buffers the running tag, then records the running attributes such as input, window,
     * timeslice and formula.
     */
    public void handleStart(ProvisioningSAXBroker saxServiceProcessor, Attributes attributes) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;
        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.RUNNING_ELEMENT, attributes);

        // Indicate start of running attributes
        serviceProcessor.runningStart(SimpleModelXMLElements.RUNNING_ELEMENT, attributes);
    }
    
    /**
     * The closing tag is buffered only; no running-end call is made.
     */
    public void handleEnd(ProvisioningSAXBroker saxServiceProcessor, String characters) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;

        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.RUNNING_ELEMENT);

    }
    
}
