/*
 * Handles a resource or group element, with the tag and the isGroup flag chosen by the
 * constructor. It reads the name, type, from, qualifier and sort attributes and rejects a name
 * that is already a variable. The type is resolved through the ResourceTypeLookup obtained from
 * ComponentManager, and a group or resource resolver is then registered with the context. A type
 * is required for resources but optional for groups, which then pass a null type; the qualifier is
 * passed only for resources.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.resource.ResourceTypeLookup;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.util.TagReference;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * Add to a context a resource type
 */
final class Resource extends GenericSAXElement {
	private final boolean isGroup;
	private final Context context;
	private final ResourceTypeLookup lookup;
	Resource(String tag, boolean isGroup, Context context) {
		super(tag);
		this.isGroup = isGroup;
		this.context = context;
		ComponentManager cm = ComponentManager.getInstance();
		// The lookup interface's Class is cached in a static field after the first constructor
		// resolves it by name.
		this.lookup = (ResourceTypeLookup) cm.getImplementation(resourceTypeLookupClass == null ? (resourceTypeLookupClass = classForName("com.caldazo.sm.shared.interfaces.resource.ResourceTypeLookup")) : resourceTypeLookupClass);
	}

	/**
	 * Perform the start element. Registers a resource or group resolver
	 * with the context.
	 * 
	 * @exception ParsingException
	 *                    Thrown when a problem occurs.
	 */
	public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {

		String name = attributes.getValue("name");
		String type = attributes.getValue("type");
		String fieldName = attributes.getValue("from");
		String attributeList= attributes.getValue("qualifier");
		String sortStr = attributes.getValue("sort");
		// The sort attribute becomes Tags before any validation runs.
		Tags sort = TagReference.getDefault().createTags(sortStr);
		// The name is checked as written, without the upper-casing GIDef applies.
		if (context.findVariable(name, false) != null) {
			throw new ParsingException("Duplicate variable " + name);
		}
		ResourceType resourceType = null;
		if (type == null) {
			if (!isGroup) {
				throw new ParsingException("Resource type not specified for: "
						+ name);
			}
		} else {
			resourceType = lookup.getResourceType(type);
			if (resourceType == null) {
				throw new ParsingException(
						"Unknown resource type for: " + name + " type: "
								+ type);
			}
		}
		if (isGroup) {
			context.addGroupResolver(name, resourceType, fieldName, sort);
		} else {
			context.addResourceResolver(name, resourceType, fieldName, sort, attributeList);
		}

	}

	static Class resourceTypeLookupClass;

	/**
	 * Turns ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the original
	 * cause.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
