package com.caldazo.sm.sqm.data.handle;

/**
 * @description This class is used to hold computations on a processor.
 */
public final class ComputeHandle extends DoubleHandle {
	
	/**
	 * @description Constructor.
	 */
	public ComputeHandle(int index) {
		super(index);
	}

	/**
	 * @description Implementation of <code>DoubleVariableHandle</code>.
	 */
	public double getDoubleValue() {
		// Reads the current computation value, so the result changes as the processor recomputes;
		// nothing is cached here.
		return proc.getComputation(index);
	}
	
	public Object getDouble() {
		// Boxes the same value returned by getDoubleValue.
		return new Double(proc.getComputation(index));
	}
}
