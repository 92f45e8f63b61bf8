package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

/**
 * Helper interface for defining formula behaviour
 *
 */

public interface FormulaHelper
{
    /**
     * Attempts to parse the default string.
     * The actual default value is populated on demand by
     * {@link #populateDefault}.
     * 
     * @param defaultValueString A String representation of the default value
     * 
	 * @return <code>true</code> if parsing was successfull.
	 * @see com.caldazo.sm.sqm.formula.AbstractFormulaHelper
	 */
    public boolean setDefaultValue(String defaultValueString);
    
	/**
     * Adds a parameter for calculation.
     * 
     * @param param The parameter name
     * @param ind An indicator
	 */
	public void setParam(String param, IndicatorSnapshot ind);
	
	/**
	 * Performs the calculation.
	 * Operation is performed only once per calculation.
	 * If the result is available the argument is populated
	 * with the value and weight of the calculation.
     * If this method is invoked before result is available
     * an {@link IllegalStateException} is thrown.
     * 
     * @param ind A snapshot to populate the result
     * @throws IllegalStateException If result is not available
	 */
	public void populateResult(IndicatorSnapshotDetails ind);
	
	/**
	 * Populates the default value.
	 * 
	 * @param ind A snapshot to populate the default
	 * 
	 * @see #setDefaultValue
	 */
	public void populateDefault(IndicatorSnapshotDetails ind);
    
	/**
     * Query method. If true it is safe to call {@link #populateResult}.
     * As a best practice post call {@link #populateResult} after
     * adding all parameters.
     * 
     * @return <code>true</code> is result is available.
	 */
	public boolean isResultAvailable();
	
	/**
     * Resets the state to uncalculated
	 */
	public void clear();

}
