package com.caldazo.slm.sla.common.spi.util.kqiaggregation.windowTypes;

public class OneWeekFilteredSlidingWindow extends FilteredSlidingWindow {

    public OneWeekFilteredSlidingWindow() {
        // 604,800,000 ms, split into 7 daily slices.
        window = 86400 * 7 * 1000L;      // 1 week in milliseconds
        slice = 86400 * 1000L;          // 1 day in milliseconds
    }
}
