/*
 * Handles the breakdownInfo element, the breakdown data of a KQI Model provisioning request. When
 * the element starts, its name and attributes are copied into the processor's service request
 * buffer, and the attributes are then passed to regionalisationInfoStart. When it ends, the
 * element name alone is appended to that buffer.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLRegionalisationInfo extends ProvisioningSAXElement {

    public XMLRegionalisationInfo () {
        super( KQIModelXMLElements.REGIONALISATIONINFO_ELEMENT);
    }

    @Override
    public void handleStart( ProvisioningSAXBroker broker, Attributes attributes) {
        // The cast throws ClassCastException unless the broker is a KQIModelServiceProcessor.
        KQIModelServiceProcessor myBroker = (KQIModelServiceProcessor) broker;

        myBroker.getServiceRequestBuffer().append( KQIModelXMLElements.REGIONALISATIONINFO_ELEMENT, attributes);
        myBroker.regionalisationInfoStart(KQIModelXMLElements.REGIONALISATIONINFO_ELEMENT, attributes);
    }

    @Override
    public void handleEnd( ProvisioningSAXBroker broker, String value) {
        KQIModelServiceProcessor myBroker = (KQIModelServiceProcessor) broker;
        myBroker.getServiceRequestBuffer().append(KQIModelXMLElements.REGIONALISATIONINFO_ELEMENT);

    }

}
