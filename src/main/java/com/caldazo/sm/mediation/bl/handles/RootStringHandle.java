/*
 * Reads a string slot at a fixed index of the inherited root and casts it to String on each call,
 * so an empty slot yields null.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.StringVariableHandle;

public final class RootStringHandle extends RootVHandle implements StringVariableHandle {
	
	public RootStringHandle(String name, int index) {
		super(name, index);
	}

	public int getType() {
		return 3;
	}

	public String getStringValue() {
		return (String) root.getObject(index);
	}

}
