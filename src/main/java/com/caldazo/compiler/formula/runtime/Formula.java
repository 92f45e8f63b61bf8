/*
 * Contract of a compiled formula: evaluate variables, expose declaration.
 */
package com.caldazo.compiler.formula.runtime;

public interface Formula
{
    Object	calculate(VariableContext vc)
		throws EvalException;
    
    FormulaDeclaration getDeclaration();
}
