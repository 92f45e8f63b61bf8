package com.caldazo.sm.sqm.persist.historical;

import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataConfiguration;

/**
 * Spacing between the entries of a time series and how many periods it keeps.
 */
public final class GenericHistoricalDataConfiguration implements HistoricalDataConfiguration {

    private final long timeInterval;
    private final int numPeriods;

    public GenericHistoricalDataConfiguration(long timeInterval, int numPeriods) {
        this.timeInterval = timeInterval;
        this.numPeriods = numPeriods;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public int getNumPeriods() {
        return numPeriods;
    }
}
