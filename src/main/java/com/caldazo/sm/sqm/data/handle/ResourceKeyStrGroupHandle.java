package com.caldazo.sm.sqm.data.handle;

import com.caldazo.sm.shared.interfaces.resource.Resource;

/**
 * @description This class is used to hold a key value that is a resource group.
 */
public final class ResourceKeyStrGroupHandle extends StringHandle {
	/***************************************************************************
	 * Constructor.
	 */
	public ResourceKeyStrGroupHandle(int index) {
		super(index);
	}

	/**
	 * @description Implementation of <code>StringVariableHandle</code>.
	 */
	public String getStringValue() {
		Resource res = proc.getKeyGroup(index);

		// Only the resource name is exposed; a missing key yields null.
		return (res == null) ? null : res.getName();
	}
}
