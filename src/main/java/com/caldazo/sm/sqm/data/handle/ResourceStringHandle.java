package com.caldazo.sm.sqm.data.handle;

import com.caldazo.sm.shared.interfaces.resource.Resource;

/**
 * @description This class is used to hold a resource value as a string.
 */
public final class ResourceStringHandle extends StringHandle {
	/***************************************************************************
	 * Constructor.
	 */
	public ResourceStringHandle(int index) {
		super(index);
	}

	/**
	 * @description Return a string representation of this field. This method
	 *              resolves the string from the lookup.
	 */
	public String getStringValue() {
		Resource res = context.getResource(index);

		// A missing resource yields null rather than an empty name.
		return (res == null) ? null : res.getName();
	}
}
