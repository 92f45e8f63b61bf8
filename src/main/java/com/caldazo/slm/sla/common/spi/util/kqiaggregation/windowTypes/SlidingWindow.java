package com.caldazo.slm.sla.common.spi.util.kqiaggregation.windowTypes;

import com.caldazo.slm.sla.common.spi.util.kqiaggregation.TimeInterval;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.WindowType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A single interval covering the window length back from the end date.
 */
public class SlidingWindow extends WindowType {

    protected long window;

    public List<TimeInterval> getIntervals(Date endDate) {

        long et = endDate.getTime();
        long st = et - window;
        List<TimeInterval> intervals = new ArrayList<TimeInterval>();
        intervals.add(new TimeInterval(new Date(st), new Date(et)));
        return intervals;
    }

    /**
     * @param interval the time interval for which a count of valid objects is required
     * @return the number of objects expected for objects of this interval
     */
    public long getExpected(long interval) {
        // A 28-day window with a one-day interval gives 28. An interval of 0 returns 0.
        return interval == 0L ? 0L : window / interval;
    }
}
