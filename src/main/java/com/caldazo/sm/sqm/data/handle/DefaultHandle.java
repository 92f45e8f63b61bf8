package com.caldazo.sm.sqm.data.handle;

/**
 * @description This class is used to hold the default time GMT.
 */
public final class DefaultHandle extends DoubleHandle {
	
	/***************************************************************************
	 * Constructor.
	 */
	public DefaultHandle(int index) {
		super(index);
	}

	public double getDoubleValue() {
		// The default entry must be a non-null Long; anything else fails with a cast or null
		// pointer exception.
		return ((Long) context.getDefaultValue(index)).doubleValue();
	}

	public Object getDouble() {
		return context.getDefaultValue(index);
	}
}
