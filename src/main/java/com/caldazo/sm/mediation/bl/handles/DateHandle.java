/*
 * Holds a date variable in one reused Timestamp, where a time of 0 means unset: getDouble and the
 * string view then return null, while getDoubleValue returns 0. getDouble hands out that same
 * Timestamp, so later setValue calls change it.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.StringVariableHandle;
import com.caldazo.sm.mediation.bl.VarAccess;

import java.sql.Timestamp;

public final class DateHandle implements
		VarAccess, DoubleVariableHandle, CheckForConst {

	private final Timestamp date = new Timestamp(0);
	private final boolean isConst;
	private final String name;

	public DateHandle(String name, boolean isConst) {
		this.name = name;
		this.isConst = isConst;
	}

	public double getDoubleValue() {
		return date.getTime();
	}

	public Object getDouble() {
		return date.getTime() == 0 ? null : date;
	}
	
	/**
	 * Accepts any Number, and negative times are clamped to 0, so setValue(-5) reads back as
	 * unset.
	 */
	public void setValue(Object newValue) {
		Number set = (Number) newValue;
		long time = set.longValue();

		if (time < 0) time = 0;

		date.setTime(time < 0 ? 0 : time);
	}

	public StringVariableHandle asString() {
		return new StringVariableHandle() {
			public int getType() {
				return 3;
			}

			public String getStringValue() {
				return date.getTime() == 0 ? null : date.toString();
			}
		};
	}

	public boolean isConst() {
		return isConst;
	}

	public int getType() {
		return 2;
	}

}
