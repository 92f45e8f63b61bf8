package com.caldazo.sm.sqm.util;

import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlice;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlicingSchedule;

import java.util.Date;

/**
 * Represents a time period other than a duration.
 * 
 * Generator classes may extend this class to add selection fields.
 */
public class TimeSliceDetails extends TimeIntervalDetails implements TimeSlice {
	private TimeSlicingSchedule timeSlicingSchedule = null;

	/**
	 * Creates a new TimeSliceDetails
	 * @param timeSlicingSchedule
	 * @param start
	 * @param end
	 * @throws IllegalArgumentException thrown if the arguments would produce an invalid object
	 */
	public TimeSliceDetails(TimeSlicingSchedule timeSlicingSchedule, long start, long end) {
		super(start, end);
		// Equal start and end are allowed; only end before start is rejected.
		if (end-start<0) throw new IllegalArgumentException("End time must be later than start time");
		
		if (timeSlicingSchedule==null)
			throw new IllegalArgumentException("Time slicing schedule is null");
		
		this.timeSlicingSchedule = timeSlicingSchedule;
	}
	
	
	/**
	 * Creates a new TimeSliceDetails
	 * @param timeSlicingSchedule
	 * @param start
	 * @param end
	 * @throws IllegalArgumentException thrown if the arguments would produce an invalid object
	 */	
	public TimeSliceDetails(TimeSlicingSchedule timeSlicingSchedule, Date start, Date end) {
		// This constructor does not reject a null schedule, though equals() and hashCode() call
		// methods on it and would then throw NullPointerException.
		super(start, end);
		// Null dates make this throw NullPointerException, not IllegalArgumentException.
		if (end.before(start)) throw new IllegalArgumentException("End time must be later than start time");
		
		this.timeSlicingSchedule = timeSlicingSchedule;
	}
	
	

	//interface implementations
	/* (non-Javadoc)
	 * @see com.caldazo.sm.shared.interfaces.timeslice.TimeSlice#getTimeSlicingSchedule()
	 */
	public final TimeSlicingSchedule getTimeSlicingSchedule() {
		return timeSlicingSchedule;
	}
	
	
	//overrides
	
	/**
	 * NB: doesn't check whether the Details are identical.  Allows two different
	 * Gettors to retrieve metric data from the same time slice and length.
	 */
	public final boolean equals(Object o) {
		// Any TimeSlice with equal schedule and interval matches, so subclasses with extra
		// selection fields compare equal.
		if (! (o instanceof TimeSlice)) return false;
		TimeSlice other = (TimeSlice) o;		
		return timeSlicingSchedule.equals(other.getTimeSlicingSchedule()) && super.equals(other);
	}	
	
	/**
	 * @override
	 */
	public final int hashCode() {
		// Uses only the schedule, so every slice of one schedule shares a hash value; this stays
		// consistent with equals but spreads poorly.
		return timeSlicingSchedule.hashCode();
	}
}
