package com.caldazo.compiler.formula.gui;

import com.caldazo.acompiler.DoubleVariableHandle;

/**
 * Numeric formula variable holding a fixed value; it declares a variable to the
 * editor and gives it a value to try the formula on.
 */
public final class DoubleVariable implements DoubleVariableHandle {
	private final double value;

	/**
	 * Without an argument the variable holds 0.0.
	 */
	public DoubleVariable() {
		this(0.0d);
	}

	public DoubleVariable(double value) {
		this.value = value;
	}

	public double getDoubleValue() {
		return value;
	}

	/**
	 * Boxes the value anew on each call.
	 */
	public Object getDouble() {
		return new Double(value);
	}

	public int getType() {
		return TYPE_DOUBLE;
	}
}
