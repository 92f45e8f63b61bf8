/*
 * Base for vector formulas: each one declares an integer COUNT attribute at construction, and
 * resolving passes it to the resolver's vector-formula handler.
 */
package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.shared.exceptions.FormulaResolvingException;
import com.caldazo.sm.shared.interfaces.formula.FormulaResolver;
import com.caldazo.sm.shared.interfaces.formula.VectorFormula;

public abstract class VectorFormulaImpl extends FormulaImpl implements VectorFormula
{
	protected VectorFormulaImpl(String name)
	{
		super(name);

		// Subclass constructors run after this line, so they can add further attributes alongside
		// COUNT.
		attributes.put("COUNT", AttributeType.Integer);
	}

	public void resolve(FormulaResolver resolver) throws FormulaResolvingException {
		resolver.processVectorFormula(this);
	}
}
