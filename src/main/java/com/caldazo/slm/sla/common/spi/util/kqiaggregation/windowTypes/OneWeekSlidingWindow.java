/*
 * Sliding window of seven days, which is 604,800,000 ms, set in the inherited window field.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.windowTypes;

public class OneWeekSlidingWindow extends SlidingWindow {

    public OneWeekSlidingWindow() {
        window = 86400 * 7 * 1000L; // 7 days in milliseconds
    }
}
