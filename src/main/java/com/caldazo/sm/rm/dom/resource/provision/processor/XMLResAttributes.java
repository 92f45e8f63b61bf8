/*
 * Handles the attributes element that wraps attr entries. Start does no work; at the end it asks
 * the broker to build resource attributes from the broker's construct field.
 */
package com.caldazo.sm.rm.dom.resource.provision.processor;

import com.caldazo.provision.core.xml.ProvisioningSAXBroker;
import com.caldazo.provision.core.xml.ProvisioningSAXElement;

import org.xml.sax.Attributes;

public class XMLResAttributes extends ProvisioningSAXElement {
	public XMLResAttributes() {
		/*
		<attributes>
			<attr name="alias" value="alias-value"/>
		</attributes>
		 */
		super("attributes");
	}

	public void handleEnd(ProvisioningSAXBroker source, String content) {
		ResourceServiceProcessor broker = (ResourceServiceProcessor) source;
		// Runs at the end tag, after the nested attr elements have already added their name and
		// value pairs to the broker.
		broker.constructResourceAttributes(broker.construct);
	}

	public void handleStart(ProvisioningSAXBroker source, Attributes attributes) {
		ResourceServiceProcessor broker = (ResourceServiceProcessor) source;
	}
}
