package com.caldazo.sm.sqm.data.handle;

/**
 * @description This class is used to hold a default variable. This looks up
 *              in the default table.
 */
public final class DefaultStringHandle extends StringHandle {
	
	/***************************************************************************
	 * Constructor.
	 */
	public DefaultStringHandle(int index) {
		super(index);
	}

	public String getStringValue() {
		Object obj = context.getDefaultValue(index);

		// A missing default yields null rather than an empty string.
		return (obj == null) ? null : obj.toString();
	}
}
