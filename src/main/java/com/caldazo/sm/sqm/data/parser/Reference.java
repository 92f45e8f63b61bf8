/*
 * Handles a reference element by following a named reference attribute of an existing hierarchy
 * variable to the resource type and rollup level it points at. That target is then registered as a
 * new reference mapping in the parser Context. The source variable named by from must already be
 * in context.hierarchies. Its type's attributes are scanned for the reference named by refname,
 * and that reference's position among those applicable at the source level is passed on as the
 * reference index.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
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
 * SAX tag to support hierarchy references.
 *  
  */
public class Reference extends GenericSAXElement {
	private final Context context;
	private final ResourceTypeLookup lookup;
	
	/**
	 * Constructor
	 * @param context parser context.
	 */
	public Reference(Context context) {
		super("reference");
		this.context = context;
        ComponentManager cm = ComponentManager.getInstance();
        // Resolved once per instance and used to turn an attribute's reference type into a
        // ResourceType.
        lookup = (ResourceTypeLookup) cm.getImplementation(ResourceTypeLookup.class);
	}
	/** {@inheritDoc} */
	public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
		String name = attributes.getValue("name");
		if (name == null) {
			throw new ParsingException("Missed mandatory attribute 'name'");
		}
		String field = attributes.getValue("from");
		if (field == null) {
			throw new ParsingException("Missed mandatory attribute 'from'");
		}
		
		String refname = attributes.getValue("refname");
		if (refname == null) {
			throw new ParsingException("Missed mandatory attribute 'refname'");
		}
		
		String dflt = attributes.getValue("default");
		Tags tags = TagReference.getDefault().createTags(attributes.getValue("sort"));

		int fromIndex = context.findResource(context.hierarchies, field);
		if (fromIndex < 0) {
			throw new ParsingException("Could not find source variable: " + field);
		}

		PublisherContext.ResourceResolver sourceVariable = context.hierarchies.get(fromIndex);		
		ResourceType sourceType = sourceVariable.type;		
		RollupLevel sourceLevel = sourceVariable.targetLevel;
		
		ResourceType targetType = null;
		RollupLevel targetLevel = null;
		
		RTAttribute[] attr = sourceType.getAttributes();
		
		int referenceIndex = -1;
		
		// An attribute counts as a reference when it has a nonzero reflevel and a reftype, and it
		// applies when its level is 0 or equals the source level id. referenceIndex counts
		// applicable references from zero. For a source at level 1 with references A at level 0, B
		// at level 2 and a matching C at level 1, B is skipped and C gets index 1.
		if (attr != null) {
			for (int i = 0; i < attr.length; i++) {
				RTAttribute attribute = attr[i];
				
				if (attribute.getReflevel() != 0 && attribute.getReftype() != null) {
					if (attribute.getLevel() == 0 || attribute.getLevel() == sourceLevel.getId()) {
						referenceIndex++;
						
						if (attribute.getName().equalsIgnoreCase(refname)) {
							ResourceTypeKey key = new ResourceTypeKey();
							
							// Failures while building the key or resolving the type are logged to
							// context.trace and rethrown with only their message.
							try {
								key.setPrimaryKey(attribute.getReftype());
								targetType = lookup.getResourceType(key);
							} catch (Exception ex) {
								context.trace.error(ex);
								throw new ParsingException(ex.getMessage());
							}
							
							
							if (targetType == null) {
								throw new ParsingException("Illegal state while looking for rollup level");
							}
							
							targetLevel = targetType.findRollupLevelById(attribute.getReflevel());
							
							// If the target type has no level with that id, the scan continues
							// with the counter already advanced. It ends in the exception below if
							// no later attribute matches.
							if (targetLevel != null) {
								break;
							}
						}														
					}
				}
			}
		}
			
		if (targetLevel == null) {
			throw new ParsingException("Reference to " + refname + " is not defined for "+ field);
		}
		
		context.addHierarchy(name, targetType, field, targetLevel, tags, PublisherContext.AttributeMapping.Type.REFERENCE, dflt, referenceIndex);
	}
}
