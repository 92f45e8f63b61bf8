/*
 * Extends VariableHandle with one extra method that returns a name string.
 */
package com.caldazo.acompiler;

public interface NamedVariableHandle extends VariableHandle {
	public String getName();
}
