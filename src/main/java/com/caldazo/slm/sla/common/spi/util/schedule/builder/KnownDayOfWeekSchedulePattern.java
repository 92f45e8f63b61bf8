/*
 * Yearly occurrence on a counted weekday of a fixed month at a time of day, such as the second
 * Monday of the month or, with a negative week, the last one. findDay works on a per-thread
 * Calendar, trying the month in start's year and then each following year until an occurrence lies
 * at or after start and inside that month. It returns end once a candidate passes end.
 * getStartTime turns that end result into 0, and getEndTime caps the result at end and reports in
 * rc whether it lies after start.
 */
package com.caldazo.slm.sla.common.spi.util.schedule.builder;

import java.util.Calendar;

public class KnownDayOfWeekSchedulePattern extends SchedulePattern {
	private final int hours;
	private final long msecs;
	private final int week;
	private final int day;
	private final int month;
	private final static ThreadLocal calendarHolder = new ThreadLocal();

	public KnownDayOfWeekSchedulePattern(long time, int week, int day, int month) {
		this.hours = (int)(time/3600000L);
		this.msecs = time%3600000L;
		this.month = month;
		this.day = day;
		this.week = week;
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
			rc.time = findDay(start+1, end);
		
		if(rc.time > end)	rc.time = end;
		
		rc.rc = rc.time > start;
	}
	
	public long getStartTime(long start, long end) {
		long time = findDay(start, end);
		return time >= end ? 0 : time;
	}
	
	public long findDay(long start, long end) {
		Calendar calendar = (Calendar)calendarHolder.get();
		if(calendar==null ) {
			calendar = Calendar.getInstance();
			calendarHolder.set(calendar);
		}

		calendar.setTimeInMillis(start);
		calendar.set(Calendar.MONTH, month);			
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		for(;;) {
			// count from the first day of the month, or from the last one for negative weeks
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			if(week < 0)
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			
			int diff = day-calendar.get(Calendar.DAY_OF_WEEK);
			// For positive weeks a target day earlier in the week than the anchor falls in the
			// following week; for negative weeks one more week is added unless it is later.
			int w = week >= 0 ? (diff<0 ? week+1 : week) : (diff>0 ? week : week+1);
			// Week 0 is the first occurrence and -1 the last. Example: week 1, MONDAY (2), in a
			// month starting on a Wednesday (4): diff -2 and w 2, so adding 12 days from the 1st
			// gives the 13th.
			calendar.add(Calendar.DAY_OF_MONTH, w*7+diff);
			final long time = calendar.getTimeInMillis() + msecs;
			if(time > end)
				return end;
			
			// A week count beyond the month's last matching weekday lands in the next month and is
			// rejected, as is an occurrence before start.
			if(time >= start && calendar.get(Calendar.MONTH) == month)
				return time;
			
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)+1);
			calendar.set(Calendar.MONTH, month);			
		}
		
	}
}
