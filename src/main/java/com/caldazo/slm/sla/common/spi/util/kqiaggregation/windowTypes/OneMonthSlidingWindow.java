/*
 * Sliding window of 28 days; starting with a long literal keeps 2,419,200,000 ms from overflowing
 * int.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.windowTypes;

public class OneMonthSlidingWindow extends SlidingWindow {

    public OneMonthSlidingWindow() {
        window = 86400L * 28 * 1000; // 28 days in milliseconds
    }
}
