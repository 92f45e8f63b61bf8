/*
 * Builds a min(...) formula in which each variable not containing ".weight" appears multiplied by
 * the name formed by appending .weight to it.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.patterns;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.compiler.formula.gui.FormulaPattern;

import java.util.Iterator;

public class WeightedMinimumPattern implements FormulaPattern
{
	public String toString()
	{
		return "Weighted Minimum";
	}

	public String createFormula(ArrayVariableBuilder builder)
	{
		StringBuffer buf = new StringBuffer();
	    for(Iterator i = builder.getVariables().keySet().iterator(); i.hasNext(); ) {
			String variable = (String)i.next();
			if(variable.indexOf(".weight") != -1) continue;

			if(buf.length() != 0) buf.append(",");
			buf.append(variable);
			buf.append("*");
			buf.append(variable);
			buf.append(".weight");
	    }
		// For a, a.weight and b the result is a comment line and then min(a*a.weight,b*b.weight);
		// with no variables left it returns null.
		if(buf.length() == 0) return null;
		return new StringBuffer().append("\n# Weighted minimum of all the available variables\nmin(")
				.append(buf.toString())
					.append(")\n").toString();
	}
}
