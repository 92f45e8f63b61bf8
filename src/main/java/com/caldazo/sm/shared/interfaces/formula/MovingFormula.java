package com.caldazo.sm.shared.interfaces.formula;

/**
 * A MovingFormula interface
 */
public interface MovingFormula extends HistoricalFormula
{
    /**
     * Constant used to define the attribute that holds the value of the data item's value in the "In" event
     */
    public static final String IN_VALUE = "InValue"; 
    
    /**
     * Constant used to define the attribute that holds the value of the data item's value in the "out" event
     */
    public static final String OUT_VALUE = "OutValue";
    
    /**
     * Constant used to define the attribute that holds the number of periods for the running formula to consider
     */
    public static final String NUM_PERIODS = "NumPeriods";
    
    /**
     * Constant used to define the attribute which tells the running formula to take into account missing samples when calculating the result. For a period to be considered one or more data source sites must be associated with the period, but 0 values must be inserted.
     */
    public static final String MISSING_SAMPLES = "MissingSamples";

}
