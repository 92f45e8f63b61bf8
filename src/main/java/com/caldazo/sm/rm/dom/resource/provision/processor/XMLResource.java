/*
 * Maps the resource element onto the broker's object lifecycle. Start passes the element's
 * attributes to objectStart and end calls objectEnd, so nested elements such as attributes are
 * handled between those two calls.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLResource extends ProvisioningSAXElement {

	public XMLResource() {
		/*
		<resource ...>
			...
		</resource>			*/
		super("resource");
	}

	public void handleStart(ProvisioningSAXBroker source, Attributes attributes) {
		ResourceServiceProcessor broker = (ResourceServiceProcessor) source;
		broker.objectStart(attributes);
	}

	public void handleEnd(ProvisioningSAXBroker source, String content) {
		ResourceServiceProcessor broker = (ResourceServiceProcessor) source;
		broker.objectEnd();
	}
}
