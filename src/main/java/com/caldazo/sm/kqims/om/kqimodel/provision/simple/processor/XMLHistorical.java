package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Represents an <code>historical</code> element of the SimpleModel XML definition.
 * Signals the start of the historical data related attributes.
 * 
 * @see com.caldazo.provision.core.xml.ProvisioningSAXElement
 */
public class XMLHistorical extends ProvisioningSAXElement {

    public XMLHistorical () {
    	super(SimpleModelXMLElements.HISTORICAL_ELEMENT);
    }

    /**
     * Buffers the opening tag with its attributes, then passes them to historicalStart; the order
     * keeps the buffer ahead of the state change.
     */
    public void handleStart(ProvisioningSAXBroker saxServiceProcessor, Attributes attributes) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;
        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.HISTORICAL_ELEMENT, attributes);

        // Indicate start of historical attributes
        serviceProcessor.historicalStart(SimpleModelXMLElements.HISTORICAL_ELEMENT, attributes);
    }
    
    /**
     * Only the closing tag is buffered; there is no historicalEnd, so historical state lasts until
     * another element replaces it.
     */
    public void handleEnd(ProvisioningSAXBroker saxServiceProcessor, String characters) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;

        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.HISTORICAL_ELEMENT);

    }
    
}
