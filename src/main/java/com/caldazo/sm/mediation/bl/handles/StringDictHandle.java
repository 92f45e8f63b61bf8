/*
 * Reads a string at a fixed index of the inherited lookup on each call and casts it to String, so
 * an absent entry gives null.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.StringVariableHandle;

public final class StringDictHandle extends DictHandle  implements
		StringVariableHandle {

	public StringDictHandle(int index, String name) {
		super(index, name);
	}

	public int getType() {
		return 3;
	}

	public String getStringValue() {
		return (String) lookup.getObject(index);
	}
}
