package com.caldazo.compiler.formula.gui;

import com.caldazo.acompiler.ArrayVariableBuilder;

/**
 * A ready-made formula offered by the formula editor, e.g. the mean of all
 * the variables. Its toString() is the name shown in the editor.
 */
public interface FormulaPattern {
	/**
	 * Builds the formula over the variables of the builder.
	 * @param builder the variables the formula may use
	 * @return the formula, or null if it cannot be built over these variables
	 */
	public String createFormula(ArrayVariableBuilder builder);
}
