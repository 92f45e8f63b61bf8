package com.caldazo.sm.sqm.data.handle;

/**
 * @description This class is used to hold a parameter variable. This looks up
 *              in the keys, properties and conditionals tables.
 */
public final class ContextStringHandle extends StringHandle {
	/***************************************************************************
	 * Constructor.
	 */
	public ContextStringHandle(int index) {
		super(index);
	}

	/**
	 * @description Return the value of the parameter. This is for string types.
	 */
	public String getStringValue() {
		Object obj = context.getContextValue(index);

		// A missing value stays null rather than becoming an empty string; other objects are
		// rendered through toString.
		return (obj == null) ? null : obj.toString();
	}
}
