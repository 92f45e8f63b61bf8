package com.caldazo.slm.sla.common.spi.util.kqiaggregation.windowTypes;

public class ThreeMonthsFilteredSlidingWindow extends FilteredSlidingWindow {

    public ThreeMonthsFilteredSlidingWindow() {
        // 84 days, which is 7,257,600,000 ms, split into 84 daily slices.
        window = 86400L * 28 * 3 * 1000;      // 3 periods of 4 weeks in milliseconds
        slice = 86400L * 1000;          // 1 day in milliseconds
    }
}
