/*
 * Builds a sum formula by joining every builder variable not containing ".weight" with +, which
 * gives (a+b) for variables a, a.weight and b.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.patterns;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.compiler.formula.gui.FormulaPattern;

import java.util.Iterator;

public class SumPattern implements FormulaPattern
{
	public String toString()
	{
		return "Variable Sum";
	}

	public String createFormula(ArrayVariableBuilder builder)
	{
		StringBuffer buf = new StringBuffer();
	    for(Iterator i = builder.getVariables().keySet().iterator(); i.hasNext(); ) {
			String variable = (String)i.next();
			if(variable.indexOf(".weight") != -1) continue;

			if(buf.length() != 0) buf.append("+");
			buf.append(variable);
	    }
		// An empty sum still yields a valid formula: the comment line followed by the constant 0,
		// not null.
		if(buf.length() == 0) return "\n# Sum of all the available variables\n0\n";
		return new StringBuffer().append("\n# Sum of all the available variables\n(")
				.append(buf.toString())
					.append(")\n").toString();
	}
}
