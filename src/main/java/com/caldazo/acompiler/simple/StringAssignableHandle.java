package com.caldazo.acompiler.simple;

import com.caldazo.acompiler.NamedVariableHandle;
import com.caldazo.acompiler.StringVariableHandle;

/**
 * A named string variable whose value is set from outside, e.g. the name of
 * the file being read, before the formulas that use it are computed.
 */
public final class StringAssignableHandle implements StringVariableHandle, NamedVariableHandle {
	private String name;
	private String value;

	public void setName (String name) {
		this.name = name;
	}

	public String getName () {
		return (name);
	}

	public void setValue (String value) {
		this.value = value;
	}

	public String getStringValue () {
		// Null until setValue is first called.
		return (value);
	}

	public int getType () {
		return (TYPE_STRING);
	}
}
