/*
 * Delegating base for moving-formula helpers. Parameter input, result population, availability
 * checks, clearing and toString all forward to an inner helper, which a subclass must assign
 * before any call. setDefaultValue and populateDefault are left to subclasses.
 */
package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public abstract class MovingFormulaHelper implements FormulaHelper
{

	protected FormulaHelper formulaHelper = null;
	
	public void setParam(String param, IndicatorSnapshot ind)
	{
		formulaHelper.setParam(param, ind);
	}

	public void populateResult(IndicatorSnapshotDetails ind)
	{
		formulaHelper.populateResult(ind);
	}

	public boolean isResultAvailable()
	{
		return formulaHelper.isResultAvailable();
	}

	public void clear()
	{
		formulaHelper.clear();
	}
	
	public String toString() { return formulaHelper.toString(); }

}
