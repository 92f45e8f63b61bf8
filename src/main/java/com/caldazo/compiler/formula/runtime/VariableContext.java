package com.caldazo.compiler.formula.runtime;

/**
 * Formula variable space. Each instance of VariableContext
 * interface represents space of variables with own values.
 * Instances of this interface are mutable.
 *
 */
public interface VariableContext {

	/**
	 * Set value of variable
	 * @param name variable name
	 * @param value object value
	 */
	public void setVariable(String name, Object value);
	
	/**
	 * Get value of variable
	 * @param name variable name
	 * @return variable value as Object
	 * @throws EvalException
	 */
	public Object getVariable(String name) throws EvalException;
	
	/**
	 * Get local or global variable value as double
	 * @param name variable name
	 * @return value of variable
	 * @throws EvalException
	 */
	public double getVariableAsDouble(String name) throws EvalException;
	/**
	 * Get variable value as double by variable index
	 * @param vindex variable index
	 * @return value of variable
	 * @throws EvalException
	 */
    public double getDoubleByIndex(final int vindex) throws EvalException;
	/**
	 * Get local or global variable value as long
	 * @param name variable name
	 * @return value of variable
	 * @throws EvalException
	 */
	public long getVariableAsLong(String name) throws EvalException;
	/**
	 * Get local or global variable value as boolean
	 * @param name variable name
	 * @return value of variable
	 * @throws EvalException
	 */
	public boolean getVariableAsBoolean(String name) throws EvalException;
	/**
	 * Get local or global variable value as string
	 * @param name variable name
	 * @return value of variable
	 * @throws EvalException
	 */
	public String getVariableAsString(String name) throws EvalException;

	/**
	 * Clear local variable value
	 * @param name variable name
	 */
	public void clearVariable(String name);
	
	/**
	 * Clear all local variables
	 */
	public void clearVariables();
	
}
