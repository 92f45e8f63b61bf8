package com.caldazo.sm.mediation.simple.bootstrap.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.sqm.util.TimeOffset;

import java.util.Date;

/**
 * The TimeWindowMapper class is used to map a raw data time interval
 * to one or more defined processing time windows
 */
public class TimeWindowMapper {

	private final TimeOffset timeOffset;
	private static final CTLogger trace = LoggingManager.getLogger(TimeWindowMapper.class);
	
	/**
	 * Accepts window sizes of whole months, whole days, hours with optional minutes, or minutes
	 * alone; any seconds part or a mixed month/day part is rejected by throwing, and windows
	 * longer than one unit are accepted with a warning.
	 */
	public TimeWindowMapper(long windowSize) {
		timeOffset = new TimeOffset(windowSize);
		
		//Sequence of the timeOffset components check determines
		//the deepest component - the most significant component

		//Seconds are not supported
		if(timeOffset.getSeconds() > 0){
			throw new RuntimeException(trace.error(44, new Object[]{timeOffset.toString()}));
		}else		//Check months
		if(timeOffset.getMonths() >= 1) {
			// A month window may not carry days, hours or minutes, since these cannot align with
			// month boundaries of varying length.
			if(timeOffset.getDays()>0 || timeOffset.getHours() >0 || timeOffset.getMinutes() >0 ) {
				throw new RuntimeException(trace.error(91, new Object[]{timeOffset.toString()}));				
			}else			//Check months count
			if(timeOffset.getMonths()>1) {
				trace.warn(92, new Object[]{timeOffset.toString()});
			}
		}else	//Check days
		if(timeOffset.getDays() >= 1) {
			// A day window may not carry hours or minutes.
			if(timeOffset.getHours() >0 || timeOffset.getMinutes() >0 ) {
				throw new RuntimeException(trace.error(40, new Object[]{timeOffset.toString()}));				
			}else			//Check days count
			if(timeOffset.getDays()>1) {
				trace.warn(41, new Object[]{timeOffset.toString()});
			}
		}else 	//Check hours
		if( timeOffset.getHours() > 0 ) {
			if(timeOffset.getHours()>1) {
				trace.warn(42, new Object[]{timeOffset.toString()});
			}
			//Minutes in addition to hours must divide an hour evenly
			if(timeOffset.getMinutes() > 0) {
				// The minute part must divide 60 evenly, e.g. 15 or 20 minutes pass, 7 or 25
				// minutes throw.
				if((60 % timeOffset.getMinutes()) != 0) {
					throw new RuntimeException(trace.error(44, new Object[]{timeOffset.toString()}));
				}else {
					trace.warn(43, new Object[]{timeOffset.toString()});
				}
			}		
		}else { //Only minutes preset
			// With only minutes set, a zero minute value makes this modulo throw
			// ArithmeticException, so a zero window size fails here.
			if((60 % timeOffset.getMinutes()) != 0) {
				throw new RuntimeException(trace.error(44, new Object[]{timeOffset.toString()}));
			}
		}
	}
	
	/**
	 * Maps input date-time to the time window
	 * @param date date-time to be mapped
	 * @return the time window, or null if the input date-time is not mapped
	 */
	public TimeIntervalDetails mapTimeWindow(long date) {
		return timeOffset.mapTimeWindow(date);	
	}
	/**
	 * 
	 * @return window size in milliseconds
	 */
	public long getWindowSize() {
		return timeOffset.getWindowSize();
	}
	
	
	/**
	 * Test method
	 * @param args
	 */
	public static void main(String [] args) {
		// Date(108, 9, 26) is 26 October 2008 in local time, since the year counts from 1900 and
		// the month from zero.
		Date start = new Date(108, 9, 26);

		TimeWindowMapper mapper = new TimeWindowMapper(3600000);
		long time = start.getTime();
		
		// Steps 104 times by 15 minutes, covering 26 hours in one-hour windows.
		for(int i=0; i<(4*26);i++) {
			TimeIntervalDetails ts = mapper.mapTimeWindow(time);
			if(ts == null)
				System.out.println(new Date(time) + " supressed");
			else
				System.out.println(new Date(time) + " " + ts + " " + new TimeOffset(ts.getSize()).toString());
			time += 900000; //+15 minutes
		}
		start = new Date(108, 2, 30);
		time = start.getTime();
		for(int i=0; i<(4*24);i++) {
			TimeIntervalDetails ts = mapper.mapTimeWindow(time);
			// No null check here, so an unmapped time throws NullPointerException.
			System.out.println(new Date(time) + " " + ts + " " + new TimeOffset(ts.getSize()).toString());
			time += 900000; //+15 minutes
		}
	}
}
