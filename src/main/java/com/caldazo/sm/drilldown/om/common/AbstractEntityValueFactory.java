package com.caldazo.sm.drilldown.om.common;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.Content;

/**
 * Provide the means for instantiating non-generic managed objects.
 * 
 * This class provides simplified management of entity descriptor sourcing
 * and utility methods for implementors of specific object model implementations
 * of EntityValueFactory.  Any user of this class must resolve and agreed-upon 
 * approach for binding the specific object model to the this implementation.
 * 
 *
 */
public abstract class AbstractEntityValueFactory implements CombinedValueFactory {
	
	/**
	 * Descriptor of the entity for which instantiation is requested.
	 */
	protected EntityDescriptor entityDescriptor = null;

	public EntityDescriptor getEntityDescriptor() {
		return entityDescriptor;
	}

	/**
	 * Subclasses return a new entity value for the descriptor they bind; makeContent relies on
	 * that value also being a Content.
	 */
	public abstract EntityValue makeEntityValue();

	public Content makeContent() {
		// The cast fails with ClassCastException if the subclass returns an EntityValue that does
		// not also implement Content.
		return (Content) makeEntityValue();
	}

}
