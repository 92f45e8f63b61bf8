/*
 * Shared base for formula helpers, holding a parsed default value and a sample count that
 * subclasses raise. A default string is parsed as a real, so "5" becomes Float 5.0, and
 * populateDefault writes that default with a null weight. clear resets only the count and leaves
 * the default in place.
 */
package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public abstract class AbstractFormulaHelper implements FormulaHelper
{
	protected static final Double ERROR = new Double(Double.NaN);
	protected static final Double POSITIVE_INFINITY = new Double(Double.POSITIVE_INFINITY);
	protected static final Double NEGATIVE_INFINITY = new Double(Double.NEGATIVE_INFINITY);
	
	protected Number defaultValue = null;
	
	protected int count = 0;
	
	protected AbstractFormulaHelper()
	{
	}
	
	public void populateDefault(IndicatorSnapshotDetails ind)
	{
		ind.setValue(defaultValue);
		ind.setWeight(null);
	}
	
	protected boolean parseDefaultAsReal(String defaultValueString)
	{
		try
		{
			defaultValue = Float.valueOf(defaultValueString);
			return true;
		}catch(NumberFormatException nfe)
		{
			// If parsing fails, the previous default is kept, because the assignment never ran.
			return false;
		}
	}
	
	protected boolean parseDefaultAsInteger(String defaultValueString)
	{
		try
		{
			defaultValue = Integer.valueOf(defaultValueString);
			return true;
		}catch(NumberFormatException nfe)
		{
			return false;
		}
	}
	
	public boolean setDefaultValue(String defaultValueString)
	{
		return parseDefaultAsReal(defaultValueString);
	}
	
	public void clear()
	{
		count = 0;
	}

}
