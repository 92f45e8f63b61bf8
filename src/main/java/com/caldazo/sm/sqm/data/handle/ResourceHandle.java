package com.caldazo.sm.sqm.data.handle;

import com.caldazo.acompiler.ObjectVariableHandle;

/**
 * @description This class is used to hold resource variables.
 */
public final class ResourceHandle extends BaseHandle implements ObjectVariableHandle {
	
	/***************************************************************************
	 * Constructor.
	 */
	public ResourceHandle(int index) {
		super(index);
	}

	public Object getObjectValue() {
		return context.getResource(index);
	}

	public int getType() {
		// Type code 4 marks object-valued handles.
		return 4;
	}
}
