package com.caldazo.sm.sqm.data.handle;

/**
 * @description This class is used to hold a string computation. This looks up
 *              the name and then resolves the name.
 */
public final class ComputeStringHandle extends StringHandle {
	/***************************************************************************
	 * Constructor.
	 */
	public ComputeStringHandle(int index) {
		super(index);
	}

	/**
	 * @description Return the value of the computation. This is a lookup
	 *              followed by a resolve.
	 */
	public String getStringValue() {
		// Null handling of the result is left to the processor; this handle adds no default.
		return proc.getStringComputation(index);
	}
}
