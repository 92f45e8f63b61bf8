package com.caldazo.slm.slat.spec.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;
import com.caldazo.slm.slat.spec.provision.service.SLATServices;

import org.xml.sax.Attributes;

/**
 * This XML element handles the root element that signals that the user wants to
 * validate a SLAT.
 * 
 */
public class XMLValidateSLAT extends ProvisioningSAXElement {

	public XMLValidateSLAT() {
		super(SLATServices.VALIDATE_SLAT_SERVICE.getRequest());
	}

	public void handleStart(ProvisioningSAXBroker broker, Attributes attrs) {
		// The broker is always cast to SLATServiceProcessor, so this element only works when
		// parsed by that processor.
		SLATServiceProcessor processor = (SLATServiceProcessor) broker;
		// The service must be activated before the object and key start, so the attributes are
		// recorded against the validate service.
		processor
				.activateService(SLATServices.VALIDATE_SLAT_SERVICE, attrs);
		processor.objectStart(attrs);
		processor.keyStart(attrs);
	}

	/**
	 * Validation runs only at the closing tag, after all nested elements have been parsed.
	 */
	public void handleEnd(ProvisioningSAXBroker broker, String data) {
		SLATServiceProcessor processor = (SLATServiceProcessor) broker;

		// now ready to execute the validate.
		processor.executeValidate();
	}
}
