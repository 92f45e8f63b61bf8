package com.caldazo.acompiler;

public interface ObjectVariableHandle extends VariableHandle {
	/**
	 * Returns an object that represents a value
	 * @return value, never <code>null</code>
	 */
	public Object getObjectValue();
}
