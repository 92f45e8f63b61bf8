package com.caldazo.compiler.formula.runtime;

/**
 * Interface which must be implemented by class which desires to supply values for formula evaluation.
 *
 * @see VariableDeclaration
 *
 */
public interface VariableHandle {
	/**
	 * Get current value of variable
	 * @return actual value of variable as double numerical value
	 * @throws EvalException 
	 */
	public double getDoubleValue() throws EvalException;
}
