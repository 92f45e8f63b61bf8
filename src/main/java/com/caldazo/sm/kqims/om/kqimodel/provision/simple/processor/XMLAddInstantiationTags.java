package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.service.SimpleModelServices;

import org.xml.sax.Attributes;

/**
 * Represents the
 * <code>addSimpleKQIModelTags</code>
 * element of the SimpleKQIModel XML definition. The element adds instantiation
 * tags to SimpleKQIModels which have already been created.
 * 
 * @see com.caldazo.provision.core.xml.ProvisioningSAXElement
 */
public class XMLAddInstantiationTags extends ProvisioningSAXElement {

    // Constructor providing element name
    public XMLAddInstantiationTags () {
    	// The element name comes from the service definition, so it stays in step with the service
    	// that handleStart activates.
    	super(SimpleModelServices.ADD_TAGS_SERVICE.getRequest());
    }
    
    // Tag start
    // Activate the add-tags service, start object and key handling
    public void handleStart(ProvisioningSAXBroker saxServiceProcessor, Attributes attributes) {

    	// The cast assumes this element is only registered with a SimpleModelServiceProcessor; any
    	// other broker throws ClassCastException.
    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;

        // The element is written to the request buffer before the service is activated, so the
        // buffer holds the opening tag when activation reads it.
        serviceProcessor.getServiceRequestBuffer().append(name, attributes);

        // The service has to be active before objectStart and keyStart so that the object and key
        // attach to the add-tags request.
        serviceProcessor.activateService(SimpleModelServices.ADD_TAGS_SERVICE, attributes);

        // Handle outer object
        serviceProcessor.objectStart(attributes);
        // Process name:value pair
        serviceProcessor.keyStart(attributes);

    }
   
    // Tag end
    // Close service definition, submit add-tags service
    public void handleEnd(ProvisioningSAXBroker saxServiceProcessor, String characters) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;

        // The closing tag is buffered before execution so the submitted request is complete.
        serviceProcessor.getServiceRequestBuffer().append(name);
        // Execute the add-tags service
        serviceProcessor.executeAddTags();
    }
    
}
