/*
 * Handles a hierarchy element by checking its name, from and level attributes, resolving a
 * resource type and one of its rollup levels, and registering the result in the shared parser
 * Context as a hierarchy mapping. The type comes from the type attribute when it is given.
 * Otherwise it comes from an earlier hierarchy variable named by from, so that variable must be
 * declared before this element.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.resource.ResourceTypeLookup;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.util.TagReference;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * Hierarchy aggregates with specific resources to aggregate
 * 
  */
public final class Hierarchy extends GenericSAXElement {
	private final Context context;
	/**
	 * Resolved once per element instance through ComponentManager and used only when the type
	 * attribute is present.
	 */
	private final ResourceTypeLookup lookup;
	
	/**
	 * Constructor
	 * @param context parser context
	 */
	public Hierarchy(Context context) {
		super("hierarchy");
		this.context = context;
        ComponentManager cm = ComponentManager.getInstance();
        lookup = (ResourceTypeLookup) cm.getImplementation(ResourceTypeLookup.class);
	}
	/** {@inheritDoc} */
	public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
		String name = attributes.getValue("name");
		if (name == null) {
			throw new ParsingException("Missed mandatory attribute 'name'");
		}
		
		String type = attributes.getValue("type");
		String field = attributes.getValue("from");
		String dflt = attributes.getValue("default");
		if (field == null) {
			throw new ParsingException("Missed mandatory attribute 'from'");
		}
		
		String levelName = attributes.getValue("level");
		
		if (levelName == null) {
			throw new ParsingException("Missed mandatory attribute 'level'");
		}
		Tags tags = TagReference.getDefault().createTags(attributes.getValue("sort"));

		// With a type attribute, the type must exist and be hierarchical. Without one, the type is
		// taken from the hierarchy variable named by from, which must already be in
		// context.hierarchies.
		ResourceType ht = null;
		if (type != null) {
			ht = lookup.getResourceType(type);
			if (ht == null) {
				throw new ParsingException("Resource type not found: " + type);
			}
			if (!ht.isHierarchicalType()) {
				throw new ParsingException("Resource type " + type + " isnt a hierarchical type");
			}

		} else {
			int fromIndex = context.findResource(context.hierarchies, field);
			if (fromIndex < 0) {
				throw new ParsingException("Could not find source variable: " + field);							
			}
			ht = context.hierarchies.get(fromIndex).type;
		}
		
		// The level is looked up within the chosen type, so a level name that is valid only for
		// another type still fails here.
		RollupLevel toLevel = ht.findRollupLevel(levelName);
		if (toLevel == null) {
			throw new ParsingException("Unknown hierarchy level " + levelName);
		}
		
		// Hierarchy mappings pass null as the last argument, where Reference passes its reference
		// index.
		context.addHierarchy(name, ht, field, toLevel, tags, PublisherContext.AttributeMapping.Type.HIERARCHY, dflt, null);
	}
}
