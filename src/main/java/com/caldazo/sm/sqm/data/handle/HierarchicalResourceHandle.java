/*
 * Exposes the context's hierarchical resource at this index as an object value, read from the
 * context on each call.
 */
package com.caldazo.sm.sqm.data.handle;

import com.caldazo.acompiler.ObjectVariableHandle;

public class HierarchicalResourceHandle extends BaseHandle implements ObjectVariableHandle {

	public HierarchicalResourceHandle(int index) {
		super(index);
	}

	public int getType() {
		return 4;
	}

	public Object getObjectValue() {
		return context.getHierarchicalResource(index);
	}

}
