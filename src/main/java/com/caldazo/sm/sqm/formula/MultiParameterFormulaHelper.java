package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A helper for formula calculation.
 * 
 * A parameter is considered to be a String for which is assigned a value.
 *
 */
public abstract class MultiParameterFormulaHelper extends AbstractFormulaHelper
{
	private boolean calculated = false;
	
	protected Number result = null;
	
	protected HashMap inputs = new HashMap(3);

	/**
	 * Adds an indicator snapshot to the list to be considered when
	 * calculating the formula.
	 * 
	 * @param param The series name for which the indicator is being added
	 * @param ind An indicator snapshot
	 */
	public void setParam(String param, IndicatorSnapshot ind)
	{
		if (param == null) {
			throw new IllegalArgumentException("Param is null");
		}

		if (ind == null) {
			throw new IllegalArgumentException("Snapshot is null");
		}

		// The snapshot value itself is checked for null by the overload below, so a snapshot with
		// no value is rejected too.
		setParam(param, ind.getValue());
	}
	
	/**
	 * Adds an indicator snapshot to the list to be considered when
	 * calculating the formula.
	 * 
	 * @param param The series name for which the indicator is being added
	 * @param value The value
	 */
	public void setParam(String param, Object value)
	{
		if (value == null) {
			throw new IllegalArgumentException("param is null");
		}
		// Setting the same param again replaces its earlier value and forces a recalculation on
		// the next query.
		inputs.put(param, value);
		calculated = false;
	}
	
	/**
	 * Populates the result and the weight based on the number
	 * of samples used for calculation (sample count).
	 * For this count to be accounted for the corresponding
	 * {@link #setParam} or {@link #calculateResult} methods
	 * of these classes have to be overriden to increase a counter.
	 * 
	 * @param ind A snapshot to populate with the result of the calculation
	 */
	public void populateResult(IndicatorSnapshotDetails ind)
	{
		if (isResultAvailable() == false) {
			throw new IllegalStateException("No result available");
		}
		ind.setValue(result);
		// Weight comes from count, which this class never increases, so it stays 0 unless a
		// subclass counts samples.
		ind.setWeight(new Double(count));
	}

	/**
	 * Calculates the result unless it has already been calculated
	 * since the last parameter change.
	 * 
	 * @return true if the result is available, false otherwise
	 */
	public boolean isResultAvailable()
	{
		if (calculated == false) {
			// A false outcome is not cached, so each later call retries the calculation.
			calculated = calculateResult();
		}
		
		return calculated;
	}

	public abstract boolean calculateResult();
	
	public void clear()
	{
		super.clear();
		inputs.clear();
		calculated = false;
		// Clearing result as well stops a stale value from being read through getResult after a
		// reset.
		result = null;
	}
	
	public Object getResult() {
		return result;
	}
	
	public boolean isCalculated() {
		return calculated;
	}

	public boolean setDefaultValue(String defaultValueString)
	{
		return super.parseDefaultAsReal(defaultValueString);
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		Iterator iter = inputs.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry e = (Map.Entry)iter.next();
			buffer.append(e.getKey()).append("=").append(e.getValue()).append(" ");
		}
		
		return buffer.toString();
	}

}
