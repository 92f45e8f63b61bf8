/*
 * Splits the window that ends at endDate into consecutive slices and returns one TimeInterval per
 * slice, each built from the slice's end time alone.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.windowTypes;

import com.caldazo.slm.sla.common.spi.util.kqiaggregation.TimeInterval;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.WindowType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilteredSlidingWindow extends WindowType {

    protected long window;
    protected long slice;

    public List<TimeInterval> getIntervals(Date endDate) {

        long et = endDate.getTime();
        long st = et - window;

        List<TimeInterval> intervals = new ArrayList<TimeInterval>();
        // slice must be positive for this loop to end. With a 7-day window and a 1-day slice, the
        // ends are et-6d through et, giving 7 intervals.
        for (; st < et; st += slice) {
            intervals.add(new TimeInterval(new Date(st + slice)));
        }
        return intervals;
    }
}
