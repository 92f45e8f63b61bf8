package com.caldazo.acompiler;

/**
 * Represents and returns a <code>double</code> type.
 * <p>
 * The interface is implemented if an expression refers to a variable
 * of the given name.
 */
public interface DoubleVariableHandle extends VariableHandle {
	/**
	 * Returns a double value
	 * @return value
	 */
	public double getDoubleValue();

	/**
	 * Returns a Double object. The convention, that is
	 * not enforced, lets us believe, that this method
	 * should return an object and not the <code>null</code>.
	 * Perhaps, <code>NaN</code> may serve as the
	 * null in this context
	 * @return value
	 */
	public Object getDouble();
}
