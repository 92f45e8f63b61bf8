package com.caldazo.acompiler;

public interface StringVariableHandle extends VariableHandle {
	/**
	 * Returns a string value
	 * @return value
	 */
	public String getStringValue();
}
