package com.caldazo.sm.slm.audit.manager.dom.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.reflection.EntityDescriptorBase;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecordContent;

import java.beans.IntrospectionException;

/**
 * Implementation of the EntityDescriptor interface for the Audit  Entity.
 * This class describes the SMAuditRecordContent entity.
 */
public final class SMAuditDescriptor extends EntityDescriptorBase {
	
	/**
	 * Fixed so that serialized descriptors still read back after the class is recompiled.
	 */
	static final long serialVersionUID = 4139319393945786968L;
	
	/**
	 * Construct a new Entity descriptor for the SMAuditRecordContent class.
	 * @throws OMIllegalArgumentException
	 */
	public SMAuditDescriptor() throws IntrospectionException, OMIllegalArgumentException {
		super( SMAuditRecordContent.class);
	}
		
	/**
	 * The string identifier of the entity name.
	 */
	public String getName() {
		// Entity name under which this descriptor is known; changing it changes how the entity is
		// looked up.
		return "SMAUDIT";
	}
	
}
