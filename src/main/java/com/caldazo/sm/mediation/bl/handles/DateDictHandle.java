/*
 * Reads a date stored at a fixed index of the inherited lookup and presents it as epoch
 * milliseconds or as text. A missing entry reads as 0 from getDoubleValue and as null from
 * getDouble and from the string view, which reads the lookup afresh on each call.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.StringVariableHandle;

import java.util.Date;

public final class DateDictHandle extends DictHandle implements DoubleVariableHandle {

	public DateDictHandle(int index, String name) {
		super(index, name);
	}
	public int getType() {
		return 2;
	}

	public double getDoubleValue() {
		Object obj = lookup.getObject(index);
		return obj == null ? 0 : ((Date) obj).getTime();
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
