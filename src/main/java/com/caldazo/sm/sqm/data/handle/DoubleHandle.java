package com.caldazo.sm.sqm.data.handle;

import com.caldazo.acompiler.DoubleVariableHandle;

/**
 * @description Abstract base class for all <code>DoubleHandle</code>
 *              implementations. This class exists to prevent having to define a lot
 *              of empty methods every time.
 */
public abstract class DoubleHandle extends BaseHandle implements DoubleVariableHandle {
	
	/***************************************************************************
	 * Prohibit creation.
	 */
	public DoubleHandle(int index) {
		super(index);
	}

	/**
	 * @description Implementation of <code>VariableHandle</code>.
	 */
	public int getType() {
		// Type code 2 marks numeric handles; string handles use 3 and object handles 4, so
		// subclasses must not change it.
		return 2;
	}
}
