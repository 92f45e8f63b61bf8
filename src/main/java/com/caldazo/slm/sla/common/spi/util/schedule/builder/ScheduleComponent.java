/*
 * Produces concrete time intervals from a start and an end pattern. getNextTimeInterval asks the
 * start pattern for a start within the window, then asks the end pattern for the end, and tags the
 * result with the component's type.
 */
package com.caldazo.slm.sla.common.spi.util.schedule.builder;

public class ScheduleComponent {
    private final int type;
    private final SchedulePattern startPattern;
    private final SchedulePattern endPattern;
    private final boolean sameDay;

    public ScheduleComponent(int type, SchedulePattern start, SchedulePattern end, boolean sameDay) {
        this.type = type;
        startPattern = start;
        endPattern = end;
        this.sameDay = sameDay;
    }

    public TimeInterval getNextTimeInterval(final long start, final long end) {
        long startTime;
        if (start >= end)
            return null;
        SchedulePattern.RC rc = new SchedulePattern.RC();
        long st = start;
        do {
            if ((startTime = startPattern.getStartTime(st, end)) == 0L)
                return null;
            endPattern.getEndTime(startTime, end, rc, sameDay);
            if (rc.rc)
                return new TimeInterval(startTime, rc.time, type);
            if (rc.time == 0L)
                return null;
            // When no end matched, the search restarts from the returned time, or one millisecond
            // after it if that time is not past the start found.
            st = rc.time > startTime ? rc.time : rc.time + 1L;
        } while (true);
    }

    public int getType() {
        return type;
    }
}
