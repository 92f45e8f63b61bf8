package com.caldazo.sm.sqm.data.handle;

/**
 * @description This class is used to hold a parameter variable. This looks up
 *              in the keys, properties and conditionals tables.
 */
public final class ContextHandle extends DoubleHandle {
	/***************************************************************************
	 * Constructor.
	 * @param index Position in list.
	 */
	public ContextHandle(int index) {
		super(index);
	}

	/**
	 * @description Return the value of the parameter. This is for non-string
	 *              types.
	 */
	public double getDoubleValue() {
		Object obj = context.getContextValue(index);

		// A missing value reads as 0 rather than failing; any non-Number stored at this index
		// throws ClassCastException.
		return (obj == null) ? 0d : ((Number) obj).doubleValue();
	}

	/**
	 * @description Return the value of the parameter. This is for any numerical
	 *              type.
	 */
	public Object getDouble() {
		// Returns the raw stored object, which may be null or any Number subtype.
		return context.getContextValue(index);
	}
}
