/*
 * Builds a weighted-sum formula that adds each non-weight variable times its .weight companion,
 * for example (a*a.weight+b*b.weight) for a, a.weight and b.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.patterns;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.compiler.formula.gui.FormulaPattern;

import java.util.Iterator;

public class WeightedSumPattern implements FormulaPattern
{
	public String toString()
	{
		return "Weighted Sum";
	}

	public String createFormula(ArrayVariableBuilder builder)
	{
		StringBuffer buf = new StringBuffer();
	    for(Iterator i = builder.getVariables().keySet().iterator(); i.hasNext(); ) {
			String variable = (String)i.next();
			if(variable.indexOf(".weight") != -1) continue;

			if(buf.length() != 0) buf.append("+");
			buf.append(variable);
			buf.append("*");
			buf.append(variable);
			buf.append(".weight");
	    }
		// With no variables the result is still a formula, the constant 0 under the comment line,
		// so callers get a non-null string here, unlike with the weighted maximum, mean and
		// minimum patterns.
		if(buf.length() == 0) return "\n# Weighted sum of all the available variables\n0\n";
		return new StringBuffer().append("\n# Weighted sum of all the available variables\n(")
				.append(buf.toString())
					.append(")\n").toString();
	}
}
