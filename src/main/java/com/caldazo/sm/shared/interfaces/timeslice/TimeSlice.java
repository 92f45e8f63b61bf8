package com.caldazo.sm.shared.interfaces.timeslice;

import com.caldazo.sm.mediation.spi.TimeInterval;

/**
 * A time interval that also knows the time slicing schedule it belongs to.
 */
public interface TimeSlice extends TimeInterval {
   /**
    * Time slicing schedule.
    *
    * @return Time slicing schedule.
    */
   TimeSlicingSchedule getTimeSlicingSchedule();
}
