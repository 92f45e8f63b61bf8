/*
 * Filtered sliding window of 28 days cut into one-day slices, so getIntervals returns 28
 * intervals.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.windowTypes;

public class OneMonthFilteredSlidingWindow extends FilteredSlidingWindow {

    public OneMonthFilteredSlidingWindow() {
        window = 86400L * 28 * 1000;      // 4 weeks in milliseconds
        slice = 86400L * 1000;          // 1 day in milliseconds
    }
}
