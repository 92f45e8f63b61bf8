/*
 * Exposes the end time being processed, read live from the runtime on each call, so setRuntime
 * must come before any read. getDoubleValue returns the raw milliseconds, while getDouble and the
 * string view report times at or before the epoch (<= 0) as null.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.StringVariableHandle;
import com.caldazo.sm.mediation.bl.BLRuntime;

import java.util.Date;

public final class EndTimeHandle  implements DoubleVariableHandle {

	private BLRuntime runtime;

	public double getDoubleValue() {
		return runtime.getEnd().getTime();
	}

	// returns the end time that we are processing
	public Object getDouble() {
		Date t = runtime.getEnd();
		return t.getTime() <= 0 ? null : t;
	}

	public StringVariableHandle asString() {
		return new StringVariableHandle() {
			public int getType() {
				return 3;
			}

			public String getStringValue() {
				Date t = runtime.getEnd();
				return t.getTime() <= 0 ? null : t.toString();
			}
		};
	}

	public int getType() {
		return 2;
	}

	public void setRuntime(BLRuntime runtime) {
		this.runtime = runtime;

	}
}
