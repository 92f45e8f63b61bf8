/*
 * Handles the start of a custom resource element during SAX parsing by reading its attributes and
 * registering a named variable in the shared parsing context. The variable becomes either a group
 * resolver or a hierarchy entry whose rollup level is named after the resource type. A duplicate
 * name, or a missing or blank type, is rejected with a ParsingException before anything is
 * registered.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.data.PublisherContext.AttributeMapping;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterCustomResourceType;
import com.caldazo.sm.sqm.util.TagReference;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class CustomResource extends GenericSAXElement {

	private final Context context;
    /**
     * Set at construction; decides whether handleStart registers a group resolver or a hierarchy.
     */
    private final boolean isGroup;

	public CustomResource(String element, boolean isGroup, Context context) {
		super(element);
        this.isGroup = isGroup;
		this.context = context;
	}

	@Override
	public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
		String name = attributes.getValue("name");
		String type = attributes.getValue("type");
		String from = attributes.getValue("from");
		attributes.getValue("qualifier");
		String dflt = attributes.getValue("default");

		AttributeMapping existing = context.findVariable(name);
		// Tags are built from the sort attribute before the checks below run.
		Tags tags = TagReference.getDefault().createTags(attributes.getValue("sort"));

		if (existing != null) {
			throw new ParsingException("A duplicate variable for " + name + " was found in the context");
		} else if (type == null || type.trim().length() == 0) {
			throw new ParsingException("The resource type is not specified");
		} else {
			ResourceType resourceType = new AdapterCustomResourceType(type);
            if (isGroup)
                context.addGroupResolver(name, resourceType, from, tags, dflt);
            else {
                // Only the hierarchy path gets a rollup level, named by the raw type string:
                // type="site" gives a level named site.
                RollupLevel level = new RollupLevel();
                level.setName(type);
                context.addHierarchy(name, resourceType, from, level, tags, AttributeMapping.Type.CUSTOMRESOURCE, dflt, null);
            }
		}
	}
}
