package com.caldazo.sm.shared.interfaces.indicator;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;

/**
 * HistoricalDataIterator interface
 */
public interface HistoricalDataIterator
{
    /**
     * Returns the next HistoricalDataIterator
     * 
     * @return The next HistoricalDataIterator
     */
    public HistoricalDataIterator getNext();

    /**
     * Returns value of historical data
     *
     * @return The value of historical value
     */
    public HistoricalDataValue getValue();

    
    /**
     * Returns the current time interval
     * 
     * @return The current time interval
     */
    public TimeInterval getTimeInterval();
    
    /**
     * Returns the current time (end of interval)
     * 
     * @return The current time
     */
    public long getTime();
}
