/*
 * Factory that turns a variable name into a VariableHandle on request.
 */
package com.caldazo.acompiler;

public interface VectorVariableCreator {
	public VariableHandle createVariableHandle(String name);
}
