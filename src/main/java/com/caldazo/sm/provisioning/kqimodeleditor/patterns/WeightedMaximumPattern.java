/*
 * Builds a max(...) formula in which each non-weight variable is multiplied by the name formed by
 * appending ".weight" to it.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.patterns;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.compiler.formula.gui.FormulaPattern;

import java.util.Iterator;

public class WeightedMaximumPattern implements FormulaPattern
{
	public String toString()
	{
		return "Weighted Maximum";
	}

	public String createFormula(ArrayVariableBuilder builder)
	{
		StringBuffer buf = new StringBuffer();
	    for(Iterator i = builder.getVariables().keySet().iterator(); i.hasNext(); ) {
			String variable = (String)i.next();
			// Names containing .weight are skipped as operands and come back only as multipliers,
			// so a, a.weight and b give max(a*a.weight,b*b.weight). The weight name is built from
			// the variable name, not looked up in the builder.
			if(variable.indexOf(".weight") != -1) continue;

			if(buf.length() != 0) buf.append(",");
			buf.append(variable);
			buf.append("*");
			buf.append(variable);
			buf.append(".weight");
	    }
		if(buf.length() == 0) return null;
		return new StringBuffer().append("\n# Weighted maximum of all the available variables\nmax(")
				.append(buf.toString())
					.append(")\n").toString();
	}
}
