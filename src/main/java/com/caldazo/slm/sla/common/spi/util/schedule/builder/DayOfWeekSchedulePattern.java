/*
 * Weekly occurrence on a Calendar weekday at a time of day, computed with a per-thread Calendar
 * held in a ThreadLocal. findDay sets that calendar to the pattern's hour on start's date and, if
 * the weekday differs, moves it forward to the next matching weekday; both public methods then
 * read the calendar and add the leftover milliseconds. getStartTime returns the first occurrence
 * at or after start and before end, or 0, while getEndTime stores the next occurrence after start,
 * capped at end, in rc.
 */
package com.caldazo.slm.sla.common.spi.util.schedule.builder;

import java.util.Calendar;

public class DayOfWeekSchedulePattern extends SchedulePattern {
	private final int hours;
	private final long msecs;
	private final int weekDay;
	private final static ThreadLocal calendarHolder = new ThreadLocal();

	public DayOfWeekSchedulePattern(long time, int weekDay) {
		// Example: time 9,000,000 ms gives hours 2 and msecs 1,800,000, that is 02:30.
		this.hours = (int)(time/3600000L);
		this.msecs = time%3600000L;
		this.weekDay = weekDay;
	}
	
	public void getEndTime(long start, long end, RC rc, boolean sameDay) {
		Calendar calendar = (Calendar)calendarHolder.get();
		if(calendar==null ) {
			calendar = Calendar.getInstance();
			calendarHolder.set(calendar);
		}
		
		// With sameDay the end falls on start's own date at the pattern time, whatever its
		// weekday.
		if(sameDay)	{
			calendar.setTimeInMillis(start);
			calendar.set(Calendar.HOUR_OF_DAY, hours);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}
		else if(findDay(start+1)) {
			rc.time = calendar.getTimeInMillis() + msecs;
			if(rc.time > end)	rc.time = end;
			if(rc.time > start) {
				rc.rc = true;
				return;
			}
			calendar.add(Calendar.DAY_OF_MONTH, 7);
		}

		rc.time = calendar.getTimeInMillis() + msecs;
		if(rc.time > end)	rc.time = end;
		rc.rc = rc.time > start;
	}
	
	public long getStartTime(long start, long end) {
		Calendar calendar = (Calendar)calendarHolder.get();
		if(calendar==null ) {
			calendar = Calendar.getInstance();
			calendarHolder.set(calendar);
		}

		if(findDay(start))	{
			long time = calendar.getTimeInMillis() + msecs;
			if(time >= start)	{
				return time < end ? time : 0; 
			}
			
			calendar.add(Calendar.DAY_OF_MONTH, 7);
			calendar.set(Calendar.HOUR_OF_DAY, hours);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}

		final long time = calendar.getTimeInMillis() + msecs;
		return time < end ? time : 0; 
	}
	
	// Moves the thread's calendar to the next matching weekday; true if start already falls on it.
	private boolean findDay(long start) {
		Calendar calendar = (Calendar)calendarHolder.get();
		if(calendar==null ) {
			calendar = Calendar.getInstance();
			calendarHolder.set(calendar);
		}

		calendar.setTimeInMillis(start);
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Example: target FRIDAY (6) from a Saturday (7) gives diff -1, so the calendar moves 6
		// days ahead.
		int diff = weekDay - calendar.get(Calendar.DAY_OF_WEEK);
		if(diff == 0) {
				return true;
		}
		calendar.add(Calendar.DAY_OF_MONTH, diff>0 ? diff : 7+diff);
		return false;
	}
}
