/*
 * A single shared formula named "Custom", created once as a static instance behind a private
 * constructor. Resolving hands it to the resolver's custom-formula handler.
 */
package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.shared.exceptions.FormulaResolvingException;
import com.caldazo.sm.shared.interfaces.formula.CustomFormula;
import com.caldazo.sm.shared.interfaces.formula.FormulaResolver;

public class CustomFormulaImpl extends FormulaImpl implements CustomFormula
{
	public final static CustomFormulaImpl theInstance = new CustomFormulaImpl();
	
	private CustomFormulaImpl()
	{
		super("Custom");
	}


	public void resolve(FormulaResolver resolver) throws FormulaResolvingException {
		resolver.processCustomFormula(this);
	}

}
