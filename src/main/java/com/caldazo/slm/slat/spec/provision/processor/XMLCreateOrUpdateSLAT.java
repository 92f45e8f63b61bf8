/*
 * Handles the create-or-update element in one step. Its start activates the create-or-update
 * service, opens the object and applies the key, so the stored SLAT is looked up and merged at
 * once. Its end runs executeCreateOrUpdate.
 */
package com.caldazo.slm.slat.spec.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.slm.slat.spec.provision.service.SLATServices;

import org.xml.sax.Attributes;

/**
 * Broker for the CreateOrUpdateSLAT service
 */
public class XMLCreateOrUpdateSLAT extends ProvisioningSAXElement {

	public XMLCreateOrUpdateSLAT() {
		super(SLATServices.CREATE_OR_UPDATE_SLAT_SERVICE.getRequest());
	}

	public void handleStart(ProvisioningSAXBroker broker,
			Attributes attributes) {

		SLATServiceProcessor processor = (SLATServiceProcessor) broker;

		// Activation must come first because objectStart branches on the active service's ordinal,
		// and keyStart ignores keys until objectStart opens the context.
		processor.activateService(
				SLATServices.CREATE_OR_UPDATE_SLAT_SERVICE, attributes);

		processor.objectStart(attributes);
		processor.keyStart(attributes);

	}

	public void handleEnd(ProvisioningSAXBroker broker, String value) {
		SLATServiceProcessor processor = (SLATServiceProcessor) broker;

		processor.executeCreateOrUpdate();
	}
}
