/*
 * Reads and writes a date slot at a fixed index of the inherited root, exposing it as epoch
 * milliseconds, as the stored object or as its text. An absent value gives 0 or null.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.StringVariableHandle;

import java.sql.Timestamp;
import java.util.Date;

public final class RootDateHandle extends RootVHandle implements DoubleVariableHandle {
	
	public RootDateHandle(String name, int index) {
		super(name, index);
	}

	public int getType() {
		return 2;
	}

	public double getDoubleValue() {
		Object obj = root.getObject(index);
		return obj == null ? 0 : ((Date) obj).getTime();
	}

	public Object getDouble() {
		return root.getObject(index);
	}

	public void setValue(Object value) {
		// Requires a java.lang.Double and truncates its fraction, so 1500.9 is stored as a
		// Timestamp of 1500 ms.
		long time = ((java.lang.Double) value).longValue();
		super.setValue(new Timestamp(time));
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
