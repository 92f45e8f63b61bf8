/*
 * Handles a "total" element during SAX parsing by checking its mandatory name and type attributes,
 * refusing a name the shared Context already knows, and resolving the type through the resource
 * manager singleton. The type's total resource is then registered in the Context under that name.
 * Any failed check throws ParsingException before anything is added.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public final class Total extends GenericSAXElement {
	private final Context context;

	public Total(Context context) {
		super("total");
		this.context = context;
	}

	public void handleStart(GenericSAXBroker broker, Attributes attributes)
			throws ParsingException {
		String name = attributes.getValue("name");

		String type = attributes.getValue("type");

		if (name == null) {
			throw new ParsingException("Missed mandatory attribute 'name'");
		}

		if (type == null) {
			throw new ParsingException("Missed mandatory attribute 'type'");
		}

		// The duplicate check runs before the type lookup, so a reused name is rejected even when
		// its type is valid.
		PublisherContext.AttributeMapping existing = context.findVariable(name);
		if (existing != null) {
			throw new ParsingException("Duplicate variable " + name);
		}

		ResourceType rt = ResourceManagerFacade.getInstance().getResourceType(
				type);

		if (rt == null) {
			throw new ParsingException("Unknown resource type: " + type);
		}

		// Only reached once both the name is new and the type is known.
		context.addTotalResource(name, rt.getTotalResource());

	}

}
