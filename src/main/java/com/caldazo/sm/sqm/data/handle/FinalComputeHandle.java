/*
 * Reads proc's final computation at this index afresh on each call, both as an object and as a
 * primitive double.
 */
package com.caldazo.sm.sqm.data.handle;

public final class FinalComputeHandle extends DoubleHandle {

	public FinalComputeHandle(int index) {
		super(index);
	}

	@Override
	public Object getDouble() {
		return proc.getFinalComputation(index);
	}

	@Override
	public double getDoubleValue() {
		return new Double(proc.getFinalComputation(index));
	}

}
