package com.caldazo.sm.mediation.bl;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * Assigns the value computed by a formula to a variable for each processed row.
 */
public class Var implements Pipe {

	private final VarAccess var;
	private final Formula formula;
	private final ArrayVariableContext context;

	public Var(VarAccess var, Formula formula, ArrayVariableContext context) {
		this.var = var;
		this.formula = formula;
		this.context = context;
	}

	/**
	 * The row itself is ignored; only the formula over the context is used.
	 */
	public void process(Object[] dataRow) {
		var.setValue(formula.calculate(context));
	}

	public void open() {}

	public void close() {}
}
