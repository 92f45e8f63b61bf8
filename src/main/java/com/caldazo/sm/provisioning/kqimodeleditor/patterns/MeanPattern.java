/*
 * Builds an arithmetic-mean formula over the builder's variables by dividing their sum by how many
 * were kept.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.patterns;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.compiler.formula.gui.FormulaPattern;

import java.util.Iterator;

public class MeanPattern implements FormulaPattern
{
	public String toString()
	{
		return "Variable Mean";
	}

	public String createFormula(ArrayVariableBuilder builder)
	{
		int count = 0;
		StringBuffer buf = new StringBuffer();
	    for(Iterator i = builder.getVariables().keySet().iterator(); i.hasNext(); ) {
			String variable = (String)i.next();
			if(variable.indexOf(".weight") != -1) continue;
			// The count is taken only after the .weight filter, so the divisor matches the terms:
			// a, a.weight and b give (a+b)/2.
			count++;

			if(buf.length() != 0) buf.append("+");
			buf.append(variable);
	    }
		// When no usable variable remains it returns null, which also keeps the divisor from being
		// zero.
		if(buf.length() == 0) return null;
		return new StringBuffer().append("\n# Mean of all the available variables\n(")
				.append(buf.toString())
					.append(")/").append(count).append("\n").toString();
	}
}
