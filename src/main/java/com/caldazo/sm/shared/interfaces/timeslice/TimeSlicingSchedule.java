package com.caldazo.sm.shared.interfaces.timeslice;

/**
 * A schedule divided into a number of time slices over a total length.
 */
public interface TimeSlicingSchedule {
   /**
    * Number of time slices.
    *
    * @return Number of time slices.
    */
   long getNumberOfTimeSlices();

   /**
    * Schedule length.
    *
    * @return Schedule length.
    */
   long getLength();
}
