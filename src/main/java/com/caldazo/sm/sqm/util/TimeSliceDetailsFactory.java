package com.caldazo.sm.sqm.util;

import com.caldazo.sm.shared.interfaces.timeslice.TimeSlice;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlicingSchedule;

import java.util.Date;

public class TimeSliceDetailsFactory
{


	private final TimeSlicingSchedule schedule;
	private final long length;

	/**
	 * Creates a TimeSliceDetailsFactory based on a TimeSchedule.
	 * @param schedule schedule to use to generate the time slice details; must not
	 * be null.
	 * @throws IllegalArgumentException if 'schedule' is null.
	 */
	public TimeSliceDetailsFactory(TimeSlicingSchedule schedule)
	{
		if (schedule == null)
			throw new IllegalArgumentException("schedule is null");
		
		this.schedule = schedule;
		// Cached once; the schedule length is read only here.
		this.length = this.schedule.getLength();	
	}

	/*
	 * Creates a time slice starting at 'time' and lasting one schedule length.
	 */
	public TimeSlice getTimeSlice(long time)
	{
		long start = time;
		// E.g. time 1000 with an hour schedule (3600000) gives end 3601000.
		long end = start + this.length;
		TimeSliceDetails timeSlice = new TimeSliceDetails(schedule, start, end); 
		return timeSlice;
	}
	
	/*
	 * Creates a time slice with exactly the given start and end times;
	 * they are not aligned to the schedule.
	 */
	public TimeSlice getTimeSlice(long startTime, long endTime){
		TimeSliceDetails timeSlice = new TimeSliceDetails(schedule, startTime, endTime);
		return timeSlice;
	}	
	
    /**
     * Creates a time slice starting at the given date and lasting one schedule length.
     */
    public TimeSlice getTimeSlice(java.util.Date date){
        return getTimeSlice(date.getTime());
    }	

	public TimeSlice getNext(TimeSlice timeSlice)
	{
		return getSubsequentTimeSlice(timeSlice, 1);
	}

	public TimeSlice getPrevious(TimeSlice timeSlice)
	{
		return getSubsequentTimeSlice(timeSlice, -1);		
	}

	public TimeSlice getSubsequentTimeSlice(TimeSlice timeSlice, int n)
	{
		TimeSlicingSchedule inputSchedule = timeSlice.getTimeSlicingSchedule();
		// Slices from another schedule would be shifted by the wrong length.
		if (!this.schedule.equals(inputSchedule))
			throw new IllegalArgumentException("Wrong schedule, got "+
																				inputSchedule+", expected " + this.schedule);
		// Start moves by whole lengths from the given slice's start; its own end is ignored, so a
		// slice of odd length comes back at full length. E.g. start 0, length 3600000, n=-2 gives
		// start -7200000.
		long start = timeSlice.getStart().getTime() + this.length * n;
		long end = start + this.length;
		
		return new TimeSliceDetails(this.schedule, start, end);
	}

	public TimeSlice getPreviousTimeSlice(TimeSlice timeSlice, int n)
	{
		return getSubsequentTimeSlice(timeSlice, -n);
	}
	
	public long getLength(){
		return length;
	}
	

	
}
