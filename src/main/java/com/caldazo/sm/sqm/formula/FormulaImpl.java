/*
 * Base for formulas: it holds a name, used for both getName and toString, and a map from
 * calculated attribute names to their types, which subclasses fill. Formulas report that they can
 * be aggregated unless a subclass overrides this.
 */
package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.shared.interfaces.formula.Formula;

import java.util.HashMap;
import java.util.Set;

public abstract class FormulaImpl implements Formula
{
	protected String name = null;
	protected HashMap attributes = new HashMap();

	protected FormulaImpl(String name)
	{
		this.name = name;
	}

	public boolean canBeAggregated() {
		return true;
	}

	public Set getCalculatedAttributes() {
		return attributes.keySet();
	}

	public AttributeType getAttributeType(String name) {
		// Returns null for an attribute name that is not in the map.
		return (AttributeType)attributes.get(name);
	}

	public String toString() { return this.name; }
	public String getName() { return this.name; }
}
