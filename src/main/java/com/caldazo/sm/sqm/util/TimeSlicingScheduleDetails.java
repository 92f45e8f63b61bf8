/*
 * Models a weekly schedule split into equal slices of a given length in milliseconds, validated so
 * the length divides a week exactly and the slice count per week is precomputed. Equality and
 * hashing use only the length, so any TimeSlicingSchedule reporting the same length counts as
 * equal.
 */
package com.caldazo.sm.sqm.util;

import com.caldazo.sm.shared.interfaces.timeslice.TimeSlicingSchedule;

/**
 * Default implementation of a TimeSlicingSchedule.
 */
public class TimeSlicingScheduleDetails implements TimeSlicingSchedule
{
	/**
	 * The product, 604,800,000, fits within int range, so the int multiplication does not overflow
	 * before widening.
	 */
	private static final long WEEK_LENGTH = 7*24*3600*1000;	// 604 8000 00
	
	private final long length;
	private final long number;
	private final String debug;
	
	public TimeSlicingScheduleDetails(long length)
	{
		if (length > WEEK_LENGTH)
			throw new IllegalArgumentException("length must be less than "+new Long(WEEK_LENGTH));
		if (WEEK_LENGTH % length > 0)
			throw new IllegalArgumentException("length must divide evenly into "+new Long(WEEK_LENGTH)+". "+
																					new Long(length)+" doesn't.");
		this.length = length;
		// For example, a one-hour length of 3,600,000 gives 168 slices per week.
		this.number = WEEK_LENGTH / this.length;
		this.debug = "TimeSlicingSchedule("+this.length+")";
	}
	
	public long getLength(){
		return length;
	}
	
	/**
	 * Returns the number of time slices in a week.
	 */
	public long getNumberOfTimeSlices()
	{
		return number;
	}
	
	/**
	 * @override
	 */
	public boolean equals(Object o) {
		if (!(o instanceof TimeSlicingSchedule)) return false;
		TimeSlicingSchedule other = (TimeSlicingSchedule) o;
		
		return this.length == other.getLength();
	}	
	
	/**
	 * @override
	 */
	public int hashCode() {
		return (int) length;
	}
	
	/**
	 * @override
	 */
	public String toString()
	{
		return this.debug;
	}
}
