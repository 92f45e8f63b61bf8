/*
 * Builds a weighted-mean formula: each non-weight variable is multiplied by its .weight companion,
 * the products are summed, and the sum is divided by the number of such variables.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.patterns;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.compiler.formula.gui.FormulaPattern;

import java.util.Iterator;

public class WeightedMeanPattern implements FormulaPattern
{
	public String toString()
	{
		return "Weighted Mean";
	}

	public String createFormula(ArrayVariableBuilder builder)
	{
		int count = 0;
		StringBuffer buf = new StringBuffer();
	    for(Iterator i = builder.getVariables().keySet().iterator(); i.hasNext(); ) {
			String variable = (String)i.next();
			if(variable.indexOf(".weight") != -1) continue;
			// The divisor counts variables, not weights: a and b give (a*a.weight+b*b.weight)/2
			// whatever the weights' values.
			count++;

			if(buf.length() != 0) buf.append("+");
			buf.append(variable);
			buf.append("*");
			buf.append(variable);
			buf.append(".weight");
	    }
		// Returns null when nothing remains, so no division by zero is emitted.
		if(buf.length() == 0) return null;
		return new StringBuffer().append("\n# Weighted mean of all the available variables\n(")
				.append(buf.toString())
					.append(")/").append(count).append("\n").toString();
	}
}
