/*
 * Handles an attr element while provisioning XML is parsed. On start it reads the element's name
 * and value attributes and hands them to the ResourceServiceProcessor broker; the end callback
 * only casts the broker.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLResAttr extends ProvisioningSAXElement {
	public XMLResAttr() {
		/*
		<attr name="alias" value="alias-value" />
		 */
		super("attr");
	}

	public void handleEnd(ProvisioningSAXBroker source, String content) {
		ResourceServiceProcessor broker = (ResourceServiceProcessor) source;
		
	}

	public void handleStart(ProvisioningSAXBroker source, Attributes attributes) {
		ResourceServiceProcessor broker = (ResourceServiceProcessor) source;
		// SAX getValue returns null for an absent attribute, so a missing name or value reaches
		// addResourceAttribute as null.
		String resAttName = attributes.getValue("name");
		String resAttValue = attributes.getValue("value");

		broker.addResourceAttribute(resAttName, resAttValue);
	}
}
