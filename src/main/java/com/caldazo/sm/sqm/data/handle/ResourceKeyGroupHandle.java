package com.caldazo.sm.sqm.data.handle;

import com.caldazo.acompiler.ObjectVariableHandle;
import com.caldazo.sm.shared.interfaces.resource.Resource;

/**
 * @description This class is used to hold a key value that is a resource group.
 */
public final class ResourceKeyGroupHandle extends BaseHandle implements ObjectVariableHandle {
	/***************************************************************************
	 * Constructor.
	 */
	public ResourceKeyGroupHandle(int index) {
		super(index);
	}

	/**
	 * @description Implementation of <code>ObjectVariableHandle</code>.
	 */
	public Object getObjectValue() {
		Resource res = proc.getKeyGroup(index);

		if (res == null) {
			// A missing key yields null, not an empty array.
			return null;
		}

		// The single key resource is wrapped in a one-element array so callers see the same shape
		// as a resource group.
		Resource[] gr = new Resource[1];

		gr[0] = res;

		return gr;
	}

	/**
	 * @description Implementation of <code>VariableHandle</code>.
	 */
	public int getType() {
		return 4;
	}
}
