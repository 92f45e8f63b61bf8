package com.caldazo.sm.drilldown.om.common;

import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.ContentFactory;

import java.io.Serializable;

/**
 * CombinedValueFactory provides a common access tool whereby the object model
 * is able to get localized implementations of EntityValue, and also access
 * the entity descriptor of the entities managed.
 * 
 * Content is a defined in the persistence framework in use in the product.
 *
 */
public interface CombinedValueFactory extends ContentFactory, EntityValueFactory, Serializable {

	/**
	 * Get the descriptor of the value class of the factory instance
	 * @return descriptor of the represented entity type
	 */
	EntityDescriptor getEntityDescriptor();

}
