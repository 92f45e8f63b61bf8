package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Represents an <code>simpleKQIModel</code> element of the SimpleModel XML definition.
 * Signals the start of a new SimpleModel.
 * 
 * @see com.caldazo.provision.core.xml.ProvisioningSAXElement
 */
public class XMLSimpleKQIModel extends ProvisioningSAXElement {

    public XMLSimpleKQIModel () {
    	super(SimpleModelXMLElements.SIMPLEMODEL_ELEMENT);
    }

    /**
     * Starts the outer model object; the surrounding create, update or delete element has already
     * activated the service.
     */
    public void handleStart(ProvisioningSAXBroker saxServiceProcessor, Attributes attributes) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;
        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.SIMPLEMODEL_ELEMENT, attributes);

        // Indicate start of new SimpleModel
        serviceProcessor.objectStart(attributes);
    }
    
    /**
     * The end tag is buffered before objectEnd so that the closed object sees the complete request
     * text.
     */
    public void handleEnd(ProvisioningSAXBroker saxServiceProcessor, String characters) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;

        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.SIMPLEMODEL_ELEMENT);

        // Indicate end of object
        serviceProcessor.objectEnd();

    }
    
}
