package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.service.SimpleModelServices;

import org.xml.sax.Attributes;

/**
 * Represents the
 * <code>deleteSimpleKQIModelTags</code>
 * element of the SimpleKQIModel XML definition. The element removes instantiation
 * tags from SimpleKQIModels which have already been created.
 * 
 * @see com.caldazo.provision.core.xml.ProvisioningSAXElement
 */
public class XMLDeleteInstantiationTags extends ProvisioningSAXElement {

    // Constructor providing element name
    public XMLDeleteInstantiationTags () {
    	// The element name comes from the delete-tags service definition, so it always matches the
    	// service activated below.
    	super(SimpleModelServices.DELETE_TAGS_SERVICE.getRequest());
    }
    
    // Tag start
    // Activate the delete-tags service, start object and key handling
    public void handleStart(ProvisioningSAXBroker saxServiceProcessor, Attributes attributes) {

    	// The cast requires the broker to be a SimpleModelServiceProcessor, otherwise a
    	// ClassCastException is thrown.
    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;

        // The opening tag is buffered first so the request text exists before the service starts.
        serviceProcessor.getServiceRequestBuffer().append(name, attributes);

        // Activation comes before objectStart and keyStart so that both are recorded against the
        // delete-tags request.
        serviceProcessor.activateService(SimpleModelServices.DELETE_TAGS_SERVICE, attributes);

        // Handle outer object
        serviceProcessor.objectStart(attributes);
        // Process name:value pair
        serviceProcessor.keyStart(attributes);

    }
   
    // Tag end
    // Close service definition, submit delete-tags service
    public void handleEnd(ProvisioningSAXBroker saxServiceProcessor, String characters) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;

        // The closing tag is appended before executing so the service receives the whole request.
        serviceProcessor.getServiceRequestBuffer().append(name);
        // Execute the delete-tags service
        serviceProcessor.executeDeleteTags();
    }
    
}
