/*
 * Reads the stream value from a runtime as a double variable handle; setRuntime must run before
 * either getter.
 */
package com.caldazo.sm.mediation.bl.handles;

import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.sm.mediation.bl.BLRuntime;

public class StreamHandle implements DoubleVariableHandle
{
	/**
	 * Null until setRuntime is called, so the getters would throw NullPointerException.
	 */
	BLRuntime runtime;
	
	public void setRuntime(BLRuntime runtime)
	{
		this.runtime = runtime;
	}
	
	public Object getDouble()
	{
		return runtime.getStream();
	}
	
	public double getDoubleValue()
	{
		return runtime.getStream();
	}
	
	public int getType()
	{
		return 2;
	}
}
