/*
 * Returns the runtime's location string on each read, so setRuntime must be called before any
 * read.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.StringVariableHandle;
import com.caldazo.sm.mediation.bl.BLRuntime;

public final class LocationHandle implements StringVariableHandle {

	private BLRuntime runtime;

	public String getStringValue() {
		return runtime.getLocation();
	}

	public int getType() {
		return 3;
	}

	public void setRuntime(BLRuntime runtime) {
		this.runtime = runtime;
	}

}
