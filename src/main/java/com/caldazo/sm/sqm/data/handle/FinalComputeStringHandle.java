/*
 * Returns proc's final string computation at this index, read afresh on every call.
 */
package com.caldazo.sm.sqm.data.handle;

public final class FinalComputeStringHandle extends StringHandle {

	public FinalComputeStringHandle(int index) {
		super(index);
	}

	@Override
	public String getStringValue() {
		return proc.getFinalStringComputation(index);
	}

}
