/*
 * Gives the name of the context's hierarchical resource at this index, and null when no resource
 * is present there.
 */
package com.caldazo.sm.sqm.data.handle;

import com.caldazo.sm.shared.interfaces.resource.Resource;

public final class HierarchicalResourceStringHandle extends StringHandle {

	public HierarchicalResourceStringHandle(int index) {
		super(index);
	}

	@Override
	public String getStringValue() {
		Resource r = context.getHierarchicalResource(index);
		return r == null ? null : r.getName();
	}

}
