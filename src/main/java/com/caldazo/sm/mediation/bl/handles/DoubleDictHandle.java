/*
 * Reads a number stored at a fixed index of the inherited lookup. getDoubleValue converts it to
 * double or gives 0 when it is absent, getDouble returns the stored object as is, and the string
 * view uses its toString or null.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.StringVariableHandle;

public class DoubleDictHandle extends DictHandle implements DoubleVariableHandle {
	public DoubleDictHandle(int index, String name) {
		super(index, name);
	}

	public int getType() {
		return 2;
	}

	public double getDoubleValue() {
		Object obj = lookup.getObject(index);
		return obj == null ? 0 : ((Number) obj).doubleValue();
	}

	public Object getDouble() {
		return lookup.getObject(index);
	}

	public StringVariableHandle asString() {
		return new StringVariableHandle() {
			public int getType() {
				return 3;
			}

			public String getStringValue() {
				Object obj = lookup.getObject(index);
				return obj == null ? null : obj.toString();
			}
		};
	}
}
