package com.caldazo.compiler.formula.gui;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.Formula;
import com.caldazo.acompiler.VisitException;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Compiles a formula for a window, showing the wait cursor on it meanwhile.
 */
public final class UIFormulaCompiler {

	private UIFormulaCompiler() {
	}

	/**
	 * Compiles the formula over the variables of the builder.
	 * @param parent the component waiting for the result
	 * @param builder the variables and functions the formula may use
	 * @param formula the formula
	 * @return the compiled formula
	 * @throws VisitException if the formula does not compile; the builder gives its message
	 */
	public static Formula compile(Component parent, ArrayVariableBuilder builder, String formula) throws VisitException {
		// Kept so the cursor the component had before can be put back.
		Cursor cursor = parent.getCursor();
		parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			return builder.compileFormula(formula);
		} finally {
			// Runs also when compilation throws, so the wait cursor never stays on.
			parent.setCursor(cursor);
		}
	}
}
