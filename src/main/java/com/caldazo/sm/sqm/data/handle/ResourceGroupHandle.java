package com.caldazo.sm.sqm.data.handle;

import com.caldazo.acompiler.ObjectVariableHandle;

/**
 * @description This class is used to hold resource group variables.
 */
public final class ResourceGroupHandle extends BaseHandle implements ObjectVariableHandle {
	/***************************************************************************
	 * Constructor.
	 */
	public ResourceGroupHandle(int index) {
		super(index);
	}

	public Object getObjectValue() {
		// The returned value may be null when no group is bound at this index.
		return context.getResouceGroup(index);
	}

	public int getType() {
		// Type code 4 marks object-valued handles, matching the other resource handles.
		return 4;
	}
}
