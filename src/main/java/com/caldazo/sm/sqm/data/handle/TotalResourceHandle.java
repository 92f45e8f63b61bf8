/*
 * Exposes the context's total resource at this index as an object value, looked up again on each
 * call.
 */
package com.caldazo.sm.sqm.data.handle;

import com.caldazo.acompiler.ObjectVariableHandle;

public final class TotalResourceHandle extends BaseHandle implements ObjectVariableHandle {

	public TotalResourceHandle(int index) {
		super(index);
	}

	public int getType() {
		return 4;
	}

	public Object getObjectValue() {
		return context.getTotalResource(index);
	}

}
