/*
 * A single fixed instant used as a pattern: getStartTime yields it raised to start, or 0 if it is
 * not before end, and getEndTime yields it capped at end, failing when it is not after start.
 */
package com.caldazo.slm.sla.common.spi.util.schedule.builder;

import java.util.Date;

public final class DateSchedulePattern extends SchedulePattern {
	private final long time;
	
	public DateSchedulePattern(long time) {
        this.time = time;
	}
	
	public DateSchedulePattern(Date date)	{
        this.time = date.getTime();
	}
	
	public void getEndTime(long start, long end, RC rc, boolean sameDay) {
		if(time <= start)	{
			rc.rc = false;
			rc.time = 0;
			return;
		}
		rc.rc = true;
		rc.time = time > end ? end : time;
		rc.rc = true;
	}
	
	public long getStartTime(long start, long end) {
		if(time >= end)	return 0;
		return time >= start ? time : start; 
	}
}
