package com.caldazo.slm.sla.common.spi.util.kqiaggregation.windowTypes;

import com.caldazo.slm.sla.common.spi.util.kqiaggregation.TimeInterval;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.WindowType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A window that starts at an anchored point, which subclasses compute, and ends at the given end
 * date. It yields a single interval.
 */
public abstract class AnchoredWindow extends WindowType {

    protected Calendar cal = Calendar.getInstance();

    protected long window;

    public List<TimeInterval> getIntervals(Date endDate) {

        long st = getAnchoredStart(endDate);
        List<TimeInterval> intervals = new ArrayList<TimeInterval>();
        intervals.add(new TimeInterval(new Date(st), endDate));
        return intervals;
    }

    /**
     * @param endDate the end of the window
     * @return an long value which gives the lower bound for the window to the same level of granuality as the window duration
     */
    public abstract long getAnchoredStart(Date endDate);

    /**
     * @param interval the time interval for which a count of valid objects is required
     * @return the number of objects in that interval expected for that object for this and objects of this interval within this window
     */
    public long getExpected(long interval) {
        // Integer division drops any remainder. For example, a one-week window with a one-day
        // interval gives 7. An interval of 0 returns 0 rather than dividing by zero.
        return interval == 0 ? 0 : window / interval;
    }
}
