package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Represents an <code>parameter</code> element of the KQI XML definition.
 * Signals the start of a new KQI parameter.
 * 
 * @see com.caldazo.provision.core.xml.ProvisioningSAXElement
 */
public class XMLParameter extends ProvisioningSAXElement {
	
    public XMLParameter () {
    	super(SimpleModelXMLElements.PARAMETER_ELEMENT);
    }

    /**
     * Buffers the parameter tag, then begins a parameter record from its attributes.
     */
    public void handleStart(ProvisioningSAXBroker saxServiceProcessor, Attributes attributes) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;
        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.PARAMETER_ELEMENT, attributes);

        // Indicate start of new parameter record
        serviceProcessor.parameterStart(SimpleModelXMLElements.PARAMETER_ELEMENT, attributes);
    }
    
    /**
     * Only the end tag is written; no parameter-end step is called.
     */
    public void handleEnd(ProvisioningSAXBroker saxServiceProcessor, String characters) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;

        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.PARAMETER_ELEMENT);

    }
    
}
