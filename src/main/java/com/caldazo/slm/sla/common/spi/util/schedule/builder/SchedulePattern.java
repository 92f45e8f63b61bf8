/*
 * Returns schedule window bounds, reporting the end through a mutable RC holder.
 */
package com.caldazo.slm.sla.common.spi.util.schedule.builder;

public class SchedulePattern {
    public static class RC {
        public boolean rc;
        public long    time;
    }

    public long getStartTime(long start,long end) {
        return start;
    }

    public void getEndTime(long start,long end,RC rc,boolean sameDay) {
        // Equal or reversed bounds give rc false and time 0.
        rc.rc = start<end;
        rc.time = rc.rc ? end : 0;
    }
}
