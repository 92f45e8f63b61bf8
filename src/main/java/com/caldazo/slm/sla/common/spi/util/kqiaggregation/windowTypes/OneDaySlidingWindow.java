/*
 * Plain sliding window one day long: 86,400,000 ms.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.windowTypes;

public class OneDaySlidingWindow extends SlidingWindow {

    public OneDaySlidingWindow() {
        window = 86400 * 1000L;
    }
}
