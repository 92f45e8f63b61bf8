/*
 * Yearly occurrence on a fixed month and day of month at a time of day, found with a per-thread
 * Calendar. findDay places the date in start's year and steps forward one year at a time.
 * getStartTime returns the result if it is not after end, otherwise 0, and getEndTime caps it at
 * end and reports in rc whether it lies after start.
 */
package com.caldazo.slm.sla.common.spi.util.schedule.builder;

import java.util.Calendar;

public class KnownDayOfYearSchedulePattern extends SchedulePattern {
	private final int hours;
	private final long msecs;
	private final int month;
	private final int day;
	private final static ThreadLocal calendarHolder = new ThreadLocal();

	public KnownDayOfYearSchedulePattern(long time, int month, int day) {
		this.hours = (int)(time/3600000L);
		this.msecs = time%3600000L;
		this.month = month;
		this.day = day;
	}
	
    public void getEndTime(long start, long end, RC rc, boolean sameDay) {
		Calendar calendar = (Calendar)calendarHolder.get();
		if(calendar==null ) {
			calendar = Calendar.getInstance();
			calendarHolder.set(calendar);
		}
		
		if(sameDay) {
			calendar.setTimeInMillis(start);
			calendar.set(Calendar.HOUR_OF_DAY, hours);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			rc.time = calendar.getTimeInMillis() + msecs;
		}
		else
			rc.time = findDay(start+1);
		
		if(rc.time > end)	rc.time = end;
		
		rc.rc = rc.time > start;
	}
	
	public long getStartTime(long start, long end) {
		long time = findDay(start);
		return time <= end ? time : 0;
	}
	
	public long findDay(long start) {
		Calendar calendar = (Calendar)calendarHolder.get();
		if(calendar==null ) {
			calendar = Calendar.getInstance();
			calendarHolder.set(calendar);
		}

		calendar.setTimeInMillis(start);
		calendar.set(Calendar.MONTH, month);			
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// advance year by year until the date lies after start and exists in that year
		for(long time=calendar.getTimeInMillis() + msecs;time<start || calendar.get(Calendar.DAY_OF_MONTH)!=day;time=calendar.getTimeInMillis() + msecs) {
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)+1);	
			calendar.set(Calendar.MONTH, month);			
			calendar.set(Calendar.DAY_OF_MONTH, day);
		}
		
		return calendar.getTimeInMillis() + msecs;
	}
}
