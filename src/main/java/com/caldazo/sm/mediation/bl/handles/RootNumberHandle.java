/*
 * Reads a number slot at a fixed index of the inherited root. An empty slot gives 0 from
 * getDoubleValue and null from getDouble and from the string view. Writes go through
 * RootVHandle.setValue unchanged, so the stored value must be a Number for getDoubleValue to
 * succeed.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.StringVariableHandle;

public final class RootNumberHandle extends RootVHandle implements DoubleVariableHandle {
	
	public RootNumberHandle(String name, int index) {
		super(name, index);
	}

	public int getType() {
		return 2;
	}

	public Object getDouble() {
		return root.getObject(index);
	}

	public double getDoubleValue() {
		Object obj = root.getObject(index);
		return obj == null ? 0 : ((Number) obj).doubleValue();
	}
	public StringVariableHandle asString() {
		return new StringVariableHandle() {
			public int getType() {
				return 3;
			}

			public String getStringValue() {
				Object obj = root.getObject(index);
				return obj == null ? null : obj.toString();
			}
		};
	}

}
