package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * This interface represents the methods that must be implemented by objects
 * which wish to be updated by the various Updaters. Each object to which update
 * will be applied must implement this interface
 */
public interface Updatable {
	/**
	 * Update the contents of the adapter using the changed output object
	 * of the entity
	 * 
	 * @param obj
	 *            the non-null object
	 */
	void update(EntityValue obj) throws OMIllegalStateException;
}
// Updatable
