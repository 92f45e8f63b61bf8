package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Represents an <code>kqi</code> element of the KQI XML definition.
 * Signals the start of a new KQI.
 * 
 * @see com.caldazo.provision.core.xml.ProvisioningSAXElement
 */
public class XMLKQI extends ProvisioningSAXElement {
	
    public XMLKQI () {
    	super(SimpleModelXMLElements.KQI_ELEMENT);
    }

    /**
     * Buffers the kqi tag, then starts a new KQI from its attributes such as expression and
     * weight.
     */
    public void handleStart(ProvisioningSAXBroker saxServiceProcessor, Attributes attributes) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;
        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.KQI_ELEMENT, attributes);

        // Indicate start of new KQI
        serviceProcessor.kqiStart(SimpleModelXMLElements.KQI_ELEMENT, attributes);
    }
    
    /**
     * The end tag is buffered before kqiEnd so that the request text is complete when the KQI is
     * closed.
     */
    public void handleEnd(ProvisioningSAXBroker saxServiceProcessor, String characters) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;

        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.KQI_ELEMENT);

        // Indicate end of object
        serviceProcessor.kqiEnd();

    }
    
}
