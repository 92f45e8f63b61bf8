package com.caldazo.sm.sqm.data.handle;

import com.caldazo.acompiler.StringVariableHandle;

/**
 * @description Abstract base class for all StringVariableHandle
 *              implementations. This class exists to prevent having to define a lot
 *              of empty methods every time.
 */
public abstract class StringHandle extends BaseHandle implements StringVariableHandle {
	/***************************************************************************
	 * Prohibit creation.
	 */
	public StringHandle(int index) {
		super(index);
	}

	/**
	 * @description Implementation of <code>VariableHandle</code>.
	 */
	public int getType() {
		// Type code 3 marks string handles; numeric handles use 2 and object handles 4.
		return 3;
	}
}
