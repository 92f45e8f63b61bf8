package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public abstract class VectorFormulaHelper extends AbstractFormulaHelper
{
	protected VectorFormulaHelper()
	{
	}

	protected VectorFormulaHelper(String param)
	{
	}

	/**
	 * Result is available if this result has had at least one parameter
	 * added.
	 * 
	 * @return true if result is available, false otherwise
	 */
	public boolean isResultAvailable()
	{
		return (count > 0);
	}
	
	public void populateResult(IndicatorSnapshotDetails ind)
	{
		// Sets only the weight; subclasses must set the value themselves.
		if(count == 0) {
			throw new IllegalStateException("No result available");
		}
		ind.setWeight(new Double(count));
	}
	
	public void populateDefault(IndicatorSnapshotDetails ind)
	{
		ind.setValue(defaultValue);
		ind.setWeight(null);
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer("Count=");
		buffer.append(count);
		return buffer.toString();
	}
}
