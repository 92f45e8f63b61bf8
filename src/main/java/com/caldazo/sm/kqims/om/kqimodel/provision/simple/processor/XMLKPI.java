/*
 * Handles the kpi element of a simple-model request by echoing the tag into the service request
 * buffer and telling the processor that a new KPI has started.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

/**
 * Represents an <code>kpi</code> element of the KQI XML definition.
 * Signals the start of a new KPI.
 * 
 * @see com.caldazo.provision.core.xml.ProvisioningSAXElement
 */
public class XMLKPI extends ProvisioningSAXElement {
	
    /**
     * Registers this handler for the tag name "kpi".
     */
    public XMLKPI () {
    	super(SimpleModelXMLElements.KPI_ELEMENT);
    }

    public void handleStart(ProvisioningSAXBroker saxServiceProcessor, Attributes attributes) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;
        // The tag and its attributes are buffered before kpiStart runs, so the echoed request
        // already holds this element when the processor acts on it.
        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.KPI_ELEMENT, attributes);

        // Indicate start of new KPI
        serviceProcessor.kpiStart(SimpleModelXMLElements.KPI_ELEMENT, attributes);
    }
    
    public void handleEnd(ProvisioningSAXBroker saxServiceProcessor, String characters) {

    	SimpleModelServiceProcessor serviceProcessor = (SimpleModelServiceProcessor) saxServiceProcessor;

        // The end tag only closes the echoed element; no separate processor call ends the KPI.
        serviceProcessor.getServiceRequestBuffer().append(SimpleModelXMLElements.KPI_ELEMENT);

    }
    
}
