/*
 * Handles a "transient" element by building a ResourceResolver from its attributes and appending
 * it to the Context's resource list. The name must be new and the type known and not composite,
 * and the rollup level must resolve. The "from" attribute either points at an existing CONTEXT or
 * BATCH variable or is compiled into a formula. The resolver's list index is then registered with
 * the Context's builder under the name, and the constructor takes the type lookup from the
 * ComponentManager.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.acompiler.Formula;
import com.caldazo.component.ComponentManager;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.resource.ResourceTypeLookup;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.util.TagReference;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public final class TransientResource extends GenericSAXElement {
	private final Context context;

	private final ResourceTypeLookup lookup;

	TransientResource(Context context) {
		super("transient");
		this.context = context;
		ComponentManager cm = ComponentManager.getInstance();
		lookup = (ResourceTypeLookup) cm
				.getImplementation(ResourceTypeLookup.class);
	}

	/**
	 * <transient name="resource_root" type="position_w" level="country"
   * from="batch.user_name" qualifier="root"/>
	 * 
	 */
	public void handleStart(GenericSAXBroker broker, Attributes attributes)
			throws ParsingException {
		String name = attributes.getValue("name");
		PublisherContext.AttributeMapping existing = context.findVariable(name);
		if (existing != null) {
			throw new ParsingException("Duplicate variable " + name);
		}

		String type = attributes.getValue("type");
		if (type == null) {
			throw new ParsingException("Resource type not specified for: "
					+ name);
		}

		ResourceType resourceType = lookup.getResourceType(type);
		if (resourceType == null) {
			throw new ParsingException("Unknown resource type for: " + name
					+ " type: " + type);
		}

		if (resourceType.isCompositeType()) {
			throw new ParsingException(
					"Resource/group lookup is not supported for hierarchical types");
		}

		String qualifier = attributes.getValue("qualifier");

		String defaultValue = attributes.getValue("default");

		String levelName = attributes.getValue("level");
		RollupLevel level = null;
		// Without a "level" attribute, the first rollup level the type reports is used.
		if (levelName == null) {
			level = resourceType.getRollupLevels()[0];
		} else {
			level = resourceType.findRollupLevel(levelName);
		}

		// Also catches a level name that findRollupLevel does not match.
		if (level == null) {
			throw new ParsingException("Invalid rollup level: " + levelName);
		}

		PublisherContext.AttributeMapping.Type mapType;
		int mapIndex;
		Formula resourceFormula = null;
		String from = attributes.getValue("from");
		
		// Only this lookup uses the upper-cased source: "batch.user_name" is searched as
		// "BATCH.USER_NAME", while compileResource below receives the original text.
		PublisherContext.AttributeMapping map = context.findVariable(from.toUpperCase());

		if (map != null) {
			// Only CONTEXT and BATCH variables may feed a transient; any other mapping type is
			// rejected.
			switch (map.type) {
			case CONTEXT:
			case BATCH:
				mapType = map.type;
				mapIndex = map.index;
				break;
			default:
				throw new ParsingException("Invalid source type for: " + name
						+ " from: " + from);
			}
		} else {
			// An unmatched source becomes a computation: index -1 marks no direct slot, and the
			// compiled formula supplies the value.
			mapType = PublisherContext.AttributeMapping.Type.COMPUTATION;
			mapIndex = -1;
			resourceFormula = context.builder.compileResource(name, from);
		}

		PublisherContext.ResourceResolver res = new PublisherContext.ResourceResolver(name, resourceType,
				mapIndex, TagReference.getDefault().getEmptyTags(), qualifier,
				mapType, resourceFormula, level, level, defaultValue,
				null, true);

		context.resources.add(res);
		// The new resolver sits at the end of the list, so its index is size minus one; the
		// builder resolves the name through this position.
		int ndx = context.resources.size() - 1;
		context.builder.addResourceHandle(name, ndx);

	}
}
