package com.caldazo.sm.shared.interfaces.formula;

/**
 * A HistoricalFormula interface
 */
public interface HistoricalFormula extends Formula
{
    /**
     * Constant used to define the attribute that holds the value of the previous data item's value
     */
    public static final String PREVIOUS_VALUE = "PreviousValue";
    
    /** 
     * Constant used to define the attribute which holds the number of samples (from historical/current data) used to calculate this result, this should be as close as possible to the number of samples originally used to create this value!
     */
    public static final String NUM_SAMPLES = "NUMSAMPLES";

}
