package com.caldazo.sm.mediation.simple.bootstrap.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.icu.util.Calendar;

import java.util.Date;

/**
 * Utility class to shift dates by a time offset split into months, days, hours and milliseconds.
 */
public final class TimeShifter
{
	/** Class trace utility. */
	private static final CTLogger trace = LoggingManager.getLogger(TimeShifter.class);

	/** Milliseconds offset (below one hour). */
	private final int seconds;
	/** Hours offset (below one day). */
	private final int	hours;
	/** Days offset (below one month). */
	private final int	days;
	/** Months offset. */
	private final int	months;

	/** Calendar used to shift dates. */
	private final Calendar			calendar = Calendar.getInstance();

	/** Util defines. */
	private static final long HOUR = 60*60*1000;
	private static final long DAY = HOUR*24;


	/**
	 * Constructor.
	 *
	 * @param timeOffset	offset in milliseconds
	 */
	public TimeShifter(
			long timeOffset)
	{
		// dissolve time offset (given in ms)
		this.seconds = (int)((timeOffset % HOUR));
		this.hours = (int)((timeOffset/HOUR) % 24);
		this.days = (int)((timeOffset/DAY) % 30);
		this.months = (int)((timeOffset) / (DAY * 30));
	}

	/**
	 * Adds the time interval offset to the given date.
	 *
	 * @param source	source date
	 *
	 * @return	offset date
	 */
	public Date add(Date source)
	{
		// The shared calendar makes add and subtract unsafe for concurrent use on one instance.
		calendar.setTimeInMillis(source.getTime());

		// Larger units are applied first; month arithmetic follows the calendar, so the result may
		// differ from adding the raw milliseconds.
		if (this.months > 0) {
			this.calendar.add(Calendar.MONTH, this.months);
		}

		if (this.days > 0) {
			this.calendar.add(Calendar.DAY_OF_MONTH, this.days);
		}

		if (this.hours > 0) {
			this.calendar.add(Calendar.HOUR_OF_DAY, this.hours);
		}

		if (this.seconds > 0) {
			this.calendar.add(Calendar.MILLISECOND, this.seconds);
		}

		Date ret = new Date(this.calendar.getTimeInMillis());

		if (trace.isDebug4On()) {
			trace.debug4("TimeShifter.add " + source.toString() + " => " + ret.toString());
		}

		return ret;
	}

	/**
	 * Subtracts the time interval offset to the given date.
	 *
	 * @param source Source Date to calculate
	 * @return offset date
	 */
	public Date subtract(Date source)
	{
		this.calendar.setTimeInMillis(source.getTime());

		if (this.months > 0) {
			this.calendar.add(Calendar.MONTH, -this.months);
		}

		if (this.days > 0) {
			this.calendar.add(Calendar.DAY_OF_MONTH, -this.days);
		}

		if (this.hours > 0) {
			this.calendar.add(Calendar.HOUR_OF_DAY, -this.hours);
		}

		if (this.seconds > 0) {
			this.calendar.add(Calendar.MILLISECOND, -this.seconds);
		}

		Date ret = new Date(this.calendar.getTimeInMillis());

		if (trace.isDebug4On()) {
			trace.debug4("TimeShifter.subtract " + source.toString() + " => " + ret.toString());
		}

		return ret;
	}

}
