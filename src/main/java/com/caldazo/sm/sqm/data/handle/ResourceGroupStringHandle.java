package com.caldazo.sm.sqm.data.handle;

import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.data.process.Syntax;

/**
 * @description This class is used to hold a resource group value as a string.
 */
public final class ResourceGroupStringHandle extends StringHandle {
	/***************************************************************************
	 * Constructor.
	 */
	public ResourceGroupStringHandle(int index) {
		super(index);
	}

	/**
	 * @description Return a string representation of this field. This method
	 *              resolves the string from the group.
	 */
	public String getStringValue() {
		Resource[] gr = context.getResouceGroup(index);

		// A missing group stays null; otherwise the resources are joined using the context syntax,
		// quoted with single quotes and separated by Syntax.SEP.
		return (gr == null) ? null : context.getSyntax().groupsToString("'", Syntax.SEP, gr);
	}
}
