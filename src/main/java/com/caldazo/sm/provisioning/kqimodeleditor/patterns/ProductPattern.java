/*
 * Builds a product formula by joining the builder's non-weight variable names with *, so a,
 * a.weight and b give (a*b) under a comment line.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.patterns;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.compiler.formula.gui.FormulaPattern;

import java.util.Iterator;

public class ProductPattern implements FormulaPattern
{
	public String toString()
	{
		return "Variable Product";
	}

	public String createFormula(ArrayVariableBuilder builder)
	{
		StringBuffer buf = new StringBuffer();
	    for(Iterator i = builder.getVariables().keySet().iterator(); i.hasNext(); ) {
			String variable = (String)i.next();
			if(variable.indexOf(".weight") != -1) continue;

			if(buf.length() != 0) buf.append("*");
			buf.append(variable);
	    }
		// Returns null when no variable survives the filter, unlike the sum patterns, which fall
		// back to 0.
		if(buf.length() == 0) return null;
		return new StringBuffer().append("\n# Product of all the available variables\n(")
				.append(buf.toString())
					.append(")\n").toString();
	}
}
