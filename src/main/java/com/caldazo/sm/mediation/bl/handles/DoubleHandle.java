/*
 * Holds a numeric variable as the Number last passed to setValue, with a constness flag fixed at
 * construction. Until setValue runs the value is null, so getDoubleValue would throw while
 * getDouble and the string view return null.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.StringVariableHandle;
import com.caldazo.sm.mediation.bl.VarAccess;

public class DoubleHandle implements VarAccess, DoubleVariableHandle,
		CheckForConst {
	public void setValue(Object newValue) {
		// Any argument that is not a Number fails here with ClassCastException.
		value = (Number) newValue;
	}

	Number value;
	private final boolean isConst;

	public int getType() {
		return 2;
	}

	public double getDoubleValue() {
		return value.doubleValue();
	}

	public Object getDouble() {
		return value;
	}

	public StringVariableHandle asString() {
		return new StringVariableHandle() {
			public int getType() {
				return 3;
			}

			public String getStringValue() {
				return value == null ? null : value.toString();
			}
		};
	}

	protected final String name;

	public DoubleHandle(String name, boolean isConst) {
		this.name = name;
		this.isConst = isConst;
	}

	public boolean isConst() {
		return isConst;
	}
}
