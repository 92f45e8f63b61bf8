package com.caldazo.sm.sqm.util;

import com.caldazo.sm.mediation.spi.TimeIntervalDetails;

import java.util.Calendar;
import java.util.Date;

/**
 * This is used to represent intervals of time of hundreds of milliseconds
 * or more, and roll them on to the calendar (years, months, days, hours,
 * minutes, seconds, milliseconds).
 */
public final class TimeOffset {

	private final int seconds;
	private final int minutes;
	private final int hours;
	private final int days;
	private final int months;
	
	private final long windowSize;
	
	private static final ThreadLocal<Calendar> calendarHolder
		= new ThreadLocal<Calendar>();
	
	private static final long HOUR = 60 * 60 * 1000L; // 1 hour
	private static final long DAY = HOUR * 24L; // 1 day
	private static final long MINUTE = 60 * 1000L; // 1 minute
	
	/**
	 * The offset is split on a 30-day month; for example 90,061,000 ms gives 1 day, 1 hour, 1
	 * minute and 1,000 ms.
	 */
	public TimeOffset(long timeOffset) {
		this.windowSize = timeOffset;
		// map it to number of months, days, hours, minutes, seconds, etc.
		// milliseconds
		this.seconds = (int)(timeOffset % MINUTE);
		this.minutes = (int)((timeOffset % HOUR) / MINUTE);
		// hours
		this.hours = (int)((timeOffset / HOUR) % 24);
		// days
		this.days = (int)((timeOffset / DAY) % 30);
		// months
		this.months = (int)(timeOffset / (30*DAY));
	}
	
	public long getWindowSize() {
		return this.windowSize;
	}
	
	public int getDays() {
		return this.days;
	}
	
	public int getHours() {
		return this.hours;
	}
	
	public int getMonths() {
		return this.months;
	}
	
	public int getMinutes() {
		return this.minutes;
	}
	
	public int getSeconds() {
		return this.seconds;
	}
	
	public String toString()
	{
		StringBuilder s = new StringBuilder();
		if (months > 0) {
			s.append(months);
			s.append("mon");
		}
		if (days > 0) {
			s.append(days);
			s.append("d");
		}
		if (hours > 0) {
			s.append(hours);
			s.append("h");
		}
		if (minutes > 0) {
			s.append(minutes);
			s.append("m");
		}
		// Only whole seconds are shown, so a 500 ms offset prints "0s".
		long sec = seconds / 1000L;
		if (sec > 0) {
			s.append(sec);
			s.append("s");
		}
		if (s.length() == 0) {
			s.append("0s");
		}
		return s.toString();
	}
	
	/**
	 * Calendar is not thread-safe, so each thread keeps its own instance, reused across calls.
	 */
	private Calendar getCalendar()
	{
		// A thread local calendar so we can manipulate it
		Calendar calendar = calendarHolder.get();
		if (calendar == null) {
			calendar = Calendar.getInstance();
			calendarHolder.set(calendar);
		}
		return calendar;
	}
	
	/**
	 * Add this time offset to a timestamp
	 * @param source the timestamp to increment
	 * @return the incremented timestamp
	 */
	public long add(long source)
	{
		// Adding calendar fields rather than raw milliseconds keeps month and day lengths and DST
		// shifts calendar-correct.
		Calendar calendar = getCalendar();
		calendar.setTimeInMillis(source);
		if (months > 0) {
			calendar.add(Calendar.MONTH, months);
		}
		if (days > 0) {
			calendar.add(Calendar.DATE, days);
		}
		if (hours > 0) {
			calendar.add(Calendar.HOUR_OF_DAY, hours);
		}
		if (minutes > 0) {
			calendar.add(Calendar.MINUTE, minutes);
		}
		if (seconds > 0) {
			calendar.add(Calendar.MILLISECOND, seconds);
		}
		return calendar.getTimeInMillis();
	}
	
	public Date add(Date source)
	{
		return new Date(add(source.getTime()));
	}
	
	public long subtract(long source)
	{
		Calendar calendar = getCalendar();
		calendar.setTimeInMillis(source);
		if (months > 0) {
			calendar.add(Calendar.MONTH, -months);
		}
		if (days > 0) {
			calendar.add(Calendar.DATE, -days);
		}
		if (hours > 0) {
			calendar.add(Calendar.HOUR_OF_DAY, -hours);
		}
		if (minutes > 0) {
			calendar.add(Calendar.MINUTE, -minutes);
		}
		if (seconds > 0) {
			calendar.add(Calendar.MILLISECOND, -seconds);
		}
		return calendar.getTimeInMillis();
	}
	
	public Date subtract(Date source)
	{
		return new Date(subtract(source.getTime()));
	}
	
	/**
	 * Truncates to the start of the window for the largest non-zero unit; for example with 15
	 * minutes, 10:37 becomes 10:30.
	 */
	public long alignDown(long time)
	{
		Calendar calendar = getCalendar();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		if (months > 0) {
			// Zero out all lesser fields
			calendar.set(Calendar.DATE, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			if (months > 1) {
				// Align the month to the multiple
				calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) / months)*months);
			}
		} else
		if (days > 0) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			if (days > 1) {
				// Align the day to the multiple
				calendar.set(Calendar.DATE, (((calendar.get(Calendar.DATE) - 1) / days) * days) + 1);
				
			}
		} else
		if (hours > 0) {
			// Hours is the largest unit, so align to multiples of hours
			calendar.set(Calendar.MINUTE, 0);
			if (hours > 1) {
				// Align the hours to the multiple
				calendar.set(Calendar.HOUR_OF_DAY, ((calendar.get(Calendar.HOUR_OF_DAY) / hours) * hours));
			}
		} else
		if (minutes > 1) {
			// Align the minutes to the multiple
			calendar.set(Calendar.MINUTE, ((calendar.get(Calendar.MINUTE) / minutes) * minutes));
		}
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Steps one window forward but snaps back to the start of the enclosing year, month, day or
	 * hour when the step crosses it, so windows stay aligned.
	 */
	public long addAligned(long start) {
		Calendar calendar = getCalendar();
		calendar.setTimeInMillis(start);
		if (months > 0) {
			int y = calendar.get(Calendar.YEAR);
			calendar.add(Calendar.MONTH, months);
			if ((months > 1) && (calendar.get(Calendar.YEAR) != y))
				calendar.set(Calendar.MONTH, 0);
		}
		if (days > 0) {
			int m = calendar.get(Calendar.MONTH);
			calendar.add(Calendar.DATE, days);
			if ((days > 1) && (calendar.get(Calendar.MONTH) != m))
				calendar.set(Calendar.DATE, 1);
		}
		if (hours > 0) {
			int d = calendar.get(Calendar.DATE);
			// hours
			calendar.add(Calendar.HOUR_OF_DAY, hours);
			if ((hours > 1) && (d != calendar.get(Calendar.DATE))) {
				// moved to next day - reset
				calendar.set(Calendar.HOUR_OF_DAY, 0);  
			}
		}
		if (minutes > 0) {
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			calendar.add(Calendar.MINUTE, minutes);
			// Unlike the other units, this reset applies even for a single minute.
			if (h != calendar.get(Calendar.HOUR_OF_DAY)) {
				// moved to next hour - reset
				calendar.set(Calendar.MINUTE, 0);  
			}
		}
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Computes the time window containing the specified time (in millis).
	 * @return the time window or null if the time lies before the aligned window start
	 */
	public TimeIntervalDetails mapTimeWindow(long start) {
		long windowStart = alignDown(start);
		long windowEnd = addAligned(windowStart);
	
		// Make the end up to the next top of hour for daylight saving time changes
		if (windowSize >= HOUR) {
			Calendar calendar = getCalendar();
			int tzStart = calendar.getTimeZone().getOffset(windowStart);
			int tzEnd = calendar.getTimeZone().getOffset(windowEnd);
			if (tzStart > tzEnd) {
				windowEnd = alignDown(windowEnd + (tzStart - tzEnd));
			} else if (tzEnd > tzStart) {
				windowEnd = alignDown(windowEnd);
			}
		}
		
		// Realignment can only leave start before windowStart in edge cases, which then give null.
		if (start < windowStart) {
			return null;
		} else {
			return new TimeIntervalDetails(windowStart, windowEnd);
		}
	}

}
