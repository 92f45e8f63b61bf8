/*
 * Compiled expression contract: reports result type and evaluates against a variable context.
 */
package com.caldazo.acompiler;

public interface Formula {
	public int getType();
	public Object calculate(ArrayVariableContext context);
}
