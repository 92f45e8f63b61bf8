/*
 * Builds a max(...) formula over every builder variable whose name does not contain ".weight",
 * joining the names with commas. For variables a, a.weight and b it returns a comment line and
 * then max(a,b); it returns null when no variable remains.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.patterns;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.compiler.formula.gui.FormulaPattern;

import java.util.Iterator;

public class MaximumPattern implements FormulaPattern
{
	public String toString()
	{
		return "Variable Maximum";
	}

	public String createFormula(ArrayVariableBuilder builder)
	{
		StringBuffer buf = new StringBuffer();
	    for(Iterator i = builder.getVariables().keySet().iterator(); i.hasNext(); ) {
			String variable = (String)i.next();
			if(variable.indexOf(".weight") != -1) continue;

			if(buf.length() != 0) buf.append(",");
			buf.append(variable);
	    }
		if(buf.length() == 0) return null;
		return new StringBuffer().append("\n# Maximum of all the available variables\nmax(")
				.append(buf.toString())
					.append(")\n").toString();
	}
}
