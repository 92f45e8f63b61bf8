package com.caldazo.sm.shared.interfaces.indicator;

/**
 * Indicator Snapshot Lookup defintion
 */
public interface IndicatorSnapshotLookup
{
    /**
     * Returns the most recent snapshot available for the indicator based on timestamp attributes
     *
     * @return The most recent snapshot available for the indicator based on timestamp attributes
     * @param indicator Indicator
     * @param endTime End Time
     */
    public IndicatorSnapshot getLatestSnapshot(Indicator indicator, long endTime);

    /**
     * Retrieves an iterator based on an Indicator, number of periods to retrieve, and the end time,
     * the distance between each time interval.
     *
     * @param indicator Indicator
     * @param numPeriods Number Of Periods
     * @param endTime End time
     * @param missing Missing samples
     */
    public HistoricalDataIterator getSnapshotIterator(Indicator indicator, int numPeriods, long endTime, int missing);


    /** 
     * Returns the snapshot which represents the historical indicator value. This is generated for snapshots held in the cache, and used to calculate post value, or supplied dirukt to HistoricalFormula instances
     *
     * @param indicator Indicator
     * @param iterator Iterator to use to create historical snapshot
     * @return Snapshot reperesnting the historical value of the specified indicator
     */
    public IndicatorSnapshot createHistoricalIndicator(Indicator indicator, HistoricalDataIterator iterator);

}
