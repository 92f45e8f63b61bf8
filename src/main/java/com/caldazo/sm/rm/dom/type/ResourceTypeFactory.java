/*
 * Builds empty resource type values: the constructor creates one ResourceTypeDescriptor, and each
 * makeEntityValue call passes that same descriptor to a new ResourceTypeContent.
 */
package com.caldazo.sm.rm.dom.type;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.rm.dom.type.reflection.ResourceTypeDescriptor;
import com.caldazo.sm.rm.om.common.AbstractEntityValueFactory;

public class ResourceTypeFactory extends AbstractEntityValueFactory {
    static final long serialVersionUID = -8900371111968426126L;
	public ResourceTypeFactory() {
		try {
			entityDescriptor = new ResourceTypeDescriptor();
		}
		catch (Exception e) {
			// Any descriptor setup failure becomes an unchecked exception that carries only the
			// message text.
			throw new IllegalStateException(e.getMessage());
		}
	}

	public EntityValue makeEntityValue() {
		try {
			return new ResourceTypeContent(entityDescriptor);
		}
		catch (OMIllegalArgumentException ilex) {
			// Callers must check for null, since a descriptor rejected by ResourceTypeContent
			// yields null instead of an exception.
			return null;
		}
	}
}
