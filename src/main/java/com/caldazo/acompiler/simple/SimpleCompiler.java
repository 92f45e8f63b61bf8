package com.caldazo.acompiler.simple;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.Formula;
import com.caldazo.acompiler.VariableHandle;
import com.caldazo.acompiler.VisitException;
import com.caldazo.log.manager.LoggingManager;

/**
 * Compiles formulas over the variables registered with it, with the base
 * functions only.
 */
public final class SimpleCompiler {
	private final ArrayVariableBuilder builder = new ArrayVariableBuilder ();

	/**
	 * Makes a variable known to the formulas compiled afterwards.
	 * @param name The variable name
	 * @param handle The handle giving its value
	 */
	public void register (String name, VariableHandle handle) {
		// Only formulas compiled after this call can refer to the variable.
		builder.addVariable (name, handle);
	}

	/**
	 * Compiles a formula.
	 * @param name The name the formula is known by, used in the error trace
	 * @param expression The formula
	 * @return The compiled formula, or null if it does not compile (the error
	 * is traced with its column)
	 */
	public ComputeSequence compile (String name, String expression) {
		try {
			// Only VisitException is caught; any other failure propagates to the caller.
			Formula formula = builder.compileFormula (expression);
			return (new ComputeSequence (formula, builder.getContext ()));
		}
		catch (VisitException ex) {
			// name serves only to pick the logger for the trace.
			builder.traceCompilationError (LoggingManager.getAdapterLogger (getClass (), name), expression, ex);
			return (null);
		}
	}
}
