/*
 * Holds a string variable set through setValue, null until then, with a constness flag fixed at
 * construction. setValue casts its argument to String, so a value that is not a String fails with
 * ClassCastException.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.StringVariableHandle;
import com.caldazo.sm.mediation.bl.VarAccess;

public class StringHandle implements StringVariableHandle,
		VarAccess, CheckForConst {

	protected String value;
	protected final String name;
	private final boolean isConst;

	public String getStringValue() {
		return value;
	}

	public int getType() {
		return 3;
	}

	public void setValue(Object newValue) {
		value = (String) newValue;
	}

	public StringHandle(String name, boolean isConst) {
		this.name = name;
		this.isConst = isConst;
	}

	public boolean isConst() {
		return isConst;
	}
}
