package com.caldazo.sm.sqm.data.handle;

/**
 * @description This class is used to hold the size of a group. The size of the
 *              group is the number of nodes that match its tags.
 */
public final class GroupSizeHandle extends DoubleHandle {
	/***************************************************************************
	 * Constructor.
	 */
	public GroupSizeHandle(int index) {
		super(index);
	}

	/**
	 * @description Implementation of <code>DoubleVariableHandle</code>.
	 */
	public double getDoubleValue() {
		// The size is taken from the context on each read, so it tracks the current group
		// membership.
		return context.getGroupSize(index);
	}

	/**
	 * @description Implementation of <code>DoubleVariableHandle</code>.
	 */
	public Object getDouble() {
		// Boxes the same value returned by getDoubleValue.
		return new Double(context.getGroupSize(index));
	}
}
