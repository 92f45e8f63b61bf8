package com.caldazo.acompiler.simple;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;

/**
 * A compiled formula bound to the variables it was compiled with: each call of
 * compute evaluates it on their current values.
 */
public final class ComputeSequence {
	private final Formula formula;
	private final ArrayVariableContext context;

	/**
	 * Package-private, so only code in this package, such as SimpleCompiler, can build one.
	 */
	ComputeSequence (Formula formula, ArrayVariableContext context) {
		this.formula = formula;
		this.context = context;
	}

	/**
	 * Computes the formula.
	 * @return A Double or a String, after the formula's type.
	 */
	public Object compute () {
		return (formula.calculate (context));
	}
}
