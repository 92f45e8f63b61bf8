package com.caldazo.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.icu.util.Calendar;

import java.util.Date;

/**
 * <code>TimeOffset</code> provide support of setting time offsets, and the rules to
 * align time windows on them.
 */
public class TimeOffset {
	/** Logger for the Time Offset. */
	private static final CTLogger trace = LoggingManager.getLogger(TimeOffset.class);

	
	protected int seconds;
	protected int minutes;
	protected int hours;
	protected int days;
	protected int weeks;
	protected int months;
	
	protected long windowSize;
	
	final protected static ThreadLocal<Calendar> calendarHolder = new ThreadLocal<Calendar>();
	
	protected TimeOffset startShift;
	
	
	/**
	 * Constructs an empty TimeOffset.
	 */
	public TimeOffset() {
	}
	/**
	 * Constructs a TimeOffset with the specified window size.
	 *
	 * @param  windowSize the specifid window size
	 */
	public TimeOffset(long windowSize) {
		this.setWindowSize(windowSize);
	}
	
	public long getWindowSize() { return windowSize; }
	

	public int getDays() { return days; }
	public int getHours() { return hours; }
	public int getMonths() { return months; }
	public int getMinutes() { return minutes; }
	public int getSeconds() { return seconds; }
	
	protected void update() {
		// The window size is rebuilt from all fields with fixed lengths (30-day month, 7-day
		// week), so it only approximates calendar time.
		windowSize = months * MONTH;
		windowSize += weeks * WEEK;
		windowSize += days * DAY;
		windowSize += hours * HOUR;
		windowSize += minutes * MINUTE;
		windowSize += seconds;
	}
	
	public void setWeeks(int weeks) {
		this.weeks = weeks;
		update();
	}

	public int getWeeks() {
		return weeks;
	}

	
	public void setSeconds(int seconds) {
		this.seconds = seconds;
		update();
	}


	public void setMinutes(int minutes) {
		this.minutes = minutes;
		update();
	}


	public void setHours(int hours) {
		this.hours = hours;
		update();
	}


	public void setDays(int days) {
		this.days = days;
		update();
	}


	public void setMonths(int months) {
		this.months = months;
		update();
	}
	
	public TimeOffset getStartShift() {
		return startShift;
	}
	public void setStartShift(TimeOffset startShift) {
		this.startShift = startShift;
	}
	
	public void setWindowSize(long timeOffset) {
		this.windowSize = timeOffset;
		// The seconds field holds milliseconds below one minute, e.g. 90,000 ms gives seconds
		// 30,000 and minutes 1.
		this.seconds = (int )  (timeOffset % MINUTE); //  remainder
		this.minutes = (int ) (timeOffset % HOUR / MINUTE);
		this.hours = (int ) ( (timeOffset / HOUR)  % 24);
		// Days are taken modulo 30 because a month counts as 30 days; a whole multiple of 7
		// becomes weeks, e.g. 14 days gives 2 weeks and 0 days.
		int d = (int) ((timeOffset / DAY) % 30);
		if (d > 0  && d%7 == 0) {
			this.days = 0;
			this.weeks = d/7;
		} else {
			this.days = d;
			this.weeks = 0;
		}
		this.months = (int ) (timeOffset / MONTH) ;
	
	}

	/**
	 * Format the TimeOffset
	 * Examples: 1h, 2d, 
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (months > 0)  {
			sb.append(months);
			sb.append("mon");
		}
		if (weeks > 0) {
			sb.append(weeks);
			sb.append("w");
			
		}
		if (days > 0) {
			sb.append(days);
			sb.append("d");
		}
		if (hours > 0) {
			sb.append(hours);
			sb.append("h");
		}
		
		if (minutes > 0) {
			sb.append(minutes);
			sb.append("m");
		}	

		// Since seconds holds milliseconds, only whole seconds are printed; a lone 1 to 999 ms
		// value is printed as ms.
		long sec = seconds/1000;
		if (sec > 0) { // just whole seconds
			sb.append(sec);
			sb.append("s");			
		} else if (sb.length() == 0 && seconds > 0) { // prevent empty case  if seconds between 1 and 999
			sb.append(seconds);
			sb.append("ms");			
		} else if (sb.length() == 0) { // all zeros 
			sb.append("0s");			
		}
		

		return sb.toString(); 
	}
	
	
	protected Calendar getCalendar() {
		// One Calendar is kept per thread, so add, subtract and alignDown reuse it without sharing
		// it across threads.
		Calendar calendar = calendarHolder.get();
		if (calendar == null) {
			calendar = Calendar.getInstance();
			calendarHolder.set(calendar);
		}
		return calendar;
	}

	
	/**
    * Add this offset to original time and return the result
    * @param source time in ms
    * @return the shifted time in ms
    */
	public long add(long source) {
		Calendar calendar = getCalendar(); 
		calendar.setTimeInMillis(source);
		// Only positive fields are applied, so negative parts from a parsed "-" offset are skipped
		// here.
		if (months > 0) calendar.add(Calendar.MONTH, months);
		if (weeks > 0) calendar.add(Calendar.DAY_OF_MONTH, weeks * 7);
		    
		if (days > 0) calendar.add(Calendar.DAY_OF_MONTH, days);
		if (hours > 0) calendar.add(Calendar.HOUR_OF_DAY, hours);
		if (minutes > 0) calendar.add(Calendar.MINUTE, minutes);
		if (seconds > 0) calendar.add(Calendar.MILLISECOND, seconds);
		return calendar.getTimeInMillis();  
	}
	
	/**
    * Add this offset to original time and return the result
    * @param source original date, may be null
    * @return the shifted date, or null if source is null
    */
	
	public Date add(Date source) {
		return source != null ? new Date (add(source.getTime())) : null;
	}
	
	/**
	    * Subtract this offset to original time and return the result
	    * @param source time in ms
	    * @return the shifted time in ms
	    */
		public long subtract(long source) {
			Calendar calendar = getCalendar(); 
			calendar.setTimeInMillis(source);
			if (months > 0) calendar.add(Calendar.MONTH, -months);
			if (weeks > 0) calendar.add(Calendar.DAY_OF_MONTH, -weeks * 7);
			    
			if (days > 0) calendar.add(Calendar.DAY_OF_MONTH, -days);
			if (hours > 0) calendar.add(Calendar.HOUR_OF_DAY, -hours);
			if (minutes > 0) calendar.add(Calendar.MINUTE, -minutes);
			if (seconds > 0) calendar.add(Calendar.MILLISECOND, -seconds);
			return calendar.getTimeInMillis();  
		}
		
		/**
	    * Subtract this offset from original time and return the result
	    * @param source original date, may be null
	    * @return the shifted date, or null if source is null
	    */
		
		public Date subtract(Date source) {
			return source != null ? new Date (subtract(source.getTime())) : null;
		}
	
	
	
	
	public Date alignDown(Date date) {
		return date !=null ? new Date (alignDown(date.getTime())) : null;
	}
	
	/**
	 * Get aligned time of the offset given time ro symmetrical boundary.
	 * Example, offset of 1 monthe all time falling inside last month fall into window of teh current month.
	 * If we have a shift then the window are shifted by the specified shift.
	 * for example with shift of 25d for an offset of 1 M,  decmber will fall into a window starting on 25th Nov
	 * and over 
	 * @param time time in ms
	 * @return start of the window containing the time
	 */
  public long alignDown(long time) {
	  Calendar calendar = getCalendar(); 
	  calendar.setTimeInMillis(time);    	
	  // clear seconds and ms - they are always zeroed
	  calendar.set(Calendar.MILLISECOND, 0);
	  calendar.set(Calendar.SECOND, 0);
	  
	  if (this.startShift != null) {
		// shift time back to get aligned results 
		  if (startShift.months != 0) calendar.add(Calendar.MONTH, -startShift.months);
		  if (startShift.weeks != 0) calendar.add(Calendar.DAY_OF_MONTH, -startShift.weeks * 7);
		
		  if (startShift.days != 0) calendar.add(Calendar.DAY_OF_MONTH, -startShift.days);
		  if (startShift.hours != 0) calendar.add(Calendar.HOUR_OF_DAY, -startShift.hours);
		  if (startShift.minutes != 0)  calendar.add(Calendar.MINUTE, -startShift.minutes);
	  }
	  if (months > 0)  {
		  calendar.set(Calendar.DAY_OF_MONTH, 1);
		  calendar.set(Calendar.HOUR_OF_DAY, 0);
		  calendar.set(Calendar.MINUTE, 0);
	   	 // Only month counts dividing 12 get grouped, e.g. 3 months puts May (month 4) at 4/3*3 =
	   	 // 3, April.
	   	 switch (months) {
	   	 
	   	 case 2:
	   	 case 3:
	   	 case 4:
	   	 case 6:
	   	 case 12:
	   		 int m = calendar.get(Calendar.MONTH);
	   		 calendar.set(Calendar.MONTH, (m/months)*months);
	   		 break;
	   	 }
	  } else if (weeks > 0) {
		  calendar.set(Calendar.HOUR_OF_DAY, 0);
		  calendar.set(Calendar.MINUTE, 0);
		  // Weekly windows start at the calendar's first day of the week for its locale.
		  calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
	  } else if (days > 0) {
		  calendar.set(Calendar.HOUR_OF_DAY, 0);
		  calendar.set(Calendar.MINUTE, 0);
	  } else if (hours > 0) {
		  calendar.set(Calendar.MINUTE, 0);
		  switch(hours) {
		  	case 2:
		  	case 3:
		  	case 4:
		  	case 6:
		  	case 12:
		  		// Only hour counts dividing 24 are grouped, e.g. 6 hours maps 14:00 to 12:00.
		  		calendar.set(Calendar.HOUR_OF_DAY, (calendar.get(Calendar.HOUR_OF_DAY)/hours)*hours);
		  		break;
		  }
	  } else if (minutes > 0) {
		  switch (minutes) {
		  	case 2:
		  	case 3:
		  	case 4:
		  	case 5:
		  	case 6:
		  	case 10: 
		  	case 15:
		  	case 20: 
		  	case 30:
		  		// Only minute counts dividing 60 are grouped, e.g. 15 minutes maps minute 47 to
		  		// 45.
		  		calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE)/minutes) * minutes);
		  		break;
		  }
	   }
	  
	 //shift time back based on defined alignment
	  if (this.startShift != null) {
		  if (startShift.months != 0) calendar.add(Calendar.MONTH, startShift.months);
		  if (startShift.weeks != 0) calendar.add(Calendar.DAY_OF_MONTH, startShift.weeks * 7);
		
		  if (startShift.days != 0) calendar.add(Calendar.DAY_OF_MONTH, startShift.days);
		  if (startShift.hours != 0) calendar.add(Calendar.HOUR_OF_DAY, startShift.hours);
		  if (startShift.minutes != 0)  calendar.add(Calendar.MINUTE, startShift.minutes);
	  }
	  return calendar.getTimeInMillis();    	  
  }
    
    
    
    
    
    /**
     * Add TimeOffset and align to beginning of the window when less than a monoth
     * @param start time in ms
     * @return time incremented by the offset and aligned to start of time window
     */
	public long addAligned(long start) {
		Calendar calendar = getCalendar(); 
		calendar.setTimeInMillis(start);
		if (months > 0) {
			int y = calendar.get(Calendar.YEAR);
			calendar.add(Calendar.MONTH, months);
			// For multi-month steps crossing a year, the month is reset to January so windows
			// restart on the year boundary.
			if (months > 1 && calendar.get(Calendar.YEAR) != y) {
				calendar.set(Calendar.MONTH, 0);
			}
		}
		if (weeks > 0) calendar.add(Calendar.DAY_OF_MONTH, weeks * 7);
		    
		if (days > 0) {
			int m = calendar.get(Calendar.MONTH);
			calendar.add(Calendar.DAY_OF_MONTH, days);
			// A multi-day step that runs into the next month restarts on its first day.
			if (days > 1 && calendar.get(Calendar.MONTH) != m) {
				// we roled back to new month, reset to first day
				calendar.set(Calendar.DAY_OF_MONTH, 1);
			}
			
		}
		if (hours > 0) {
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.add(Calendar.HOUR_OF_DAY, hours);
			if (hours > 1 && d !=  calendar.get(Calendar.DAY_OF_MONTH)) {
				calendar.set(Calendar.HOUR_OF_DAY, 0);
			}
				
		}
		if (minutes > 0) {
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			calendar.add(Calendar.MINUTE, minutes);
			// Crossing an hour boundary snaps the minutes back to zero.
			if (h !=  calendar.get(Calendar.HOUR_OF_DAY)) {
				calendar.set(Calendar.MINUTE, 0);
			}
			
		}
		
		return calendar.getTimeInMillis();		
	}
	
    public Date addAlignedWithTZ (Date date) {
    	return date == null ? null : new Date (addAlignedWithTZ (date.getTime()));
    }

    
    
    
    /**
     * 
     * Adds offset to the window (windowStart) and accounts for DST saving or DST entering
     *  Assuming there are only two TZ switching options (to or from dst)
     *
     * Only applies to windows that are between one hour and one day, otherwise it works like {@link #add(long)}
     * @param windowStart in usual case (one without TZ switch this method works like call to {@link #add(long)}
     * @return end of the window
     */
	public long addAlignedWithTZ (long windowStart) {
    	// we need to add time TZ aware, and handle case where the window start and window end are adjaccent to TZ switch
    	// if one of TimeZone.getOffset(windowStart) or TimeZone.getOffset(windowEnd) differs then we have a differnce of one hour in time!
    	long windowEnd = this.add(windowStart);
    	// Offset changes are only handled for windows from one hour up to less than a day; others
    	// are plain add.
    	if (windowSize < HOUR || windowSize >= DAY) return windowEnd;
    	
    	Calendar calendar = getCalendar();
    	int tzStart = calendar.getTimeZone().getOffset(windowStart);
    	int tzEnd = calendar.getTimeZone().getOffset(windowEnd);
    	// Different offsets at both ends mean a clock switch falls inside the window, so the end
    	// is realigned.
    	if (tzStart != tzEnd) { // switch time is within the window
    		if (tzStart > tzEnd )  {
    			// leaving DST: extend the end by the offset difference before aligning
    			windowEnd = alignDown(windowEnd+(tzStart - tzEnd));
    		} else if (tzEnd > tzStart)
        		windowEnd = alignDown(windowEnd); 
    	}
		
		return windowEnd;
    }
    
    /**
     * Map between a time (unix timestamp in ms) and the time window according to this time type
     * @param dt time in ms
     * @return window of {@link TimeIntervalDetails} 
     */
    public TimeIntervalDetails mapTimeInterval(long dt) {
    	long alignedDt = alignDown(dt);
    	long endDt = addAlignedWithTZ(alignedDt);
    	// A time before its own aligned start means alignment failed; it is reported and no window
    	// is returned.
    	if (dt < alignedDt) {
    		trace.error(31, new Date(dt), toString());
    		return null;
    	}
    	return new TimeIntervalDetails(alignedDt, endDt);	         	
    }
    
    public static TimeOffset parseTimeOffset(String text) throws NumberFormatException {
    	return parseTimeOffset(text, Calendar.MILLISECOND, false);
    }
    
   
    /**
	 * Parse text into a valid TimeOffset
	 * 
	 * Examples: 1h, 2d, 1h30m
	 * 
	 * @param text
	 *            - time description.
	 * @param defaultUnit
	 *            - unit of no explicit value is specified.
	 * @param simple
	 *            - if true, specifying more than one unit will result in an
	 *            error.
	 * @throws NumberFormatException
	 *             - when text could not be parsed.
	 */
	public static TimeOffset parseTimeOffset(String text, int defaultUnit,
			boolean simple) throws NumberFormatException {
		TimeOffset ret = new TimeOffset();
		    if (text == null) {
				throw new NumberFormatException(trace.error(30, "null"));
			}
			text = text.trim();
			if (text.length() == 0) {
				throw new NumberFormatException(trace.error(30, "''"));
			}
			// A leading minus negates every part of the offset.
			boolean minusSign = text.charAt(0) == '-';
    		
			boolean notFound = true;
			int startIndex = minusSign ? 1 : 0 , index = -1;
			// Units are searched in fixed order (mon, w, d, h, m, s, ms), each after the previous,
			// so "1h30m" works but "30m1h" does not.
			if ((index = text.indexOf("mon", startIndex))>0) {
				int months = Integer.parseInt(text.substring(startIndex, index).trim());
				ret.setMonths(minusSign ? -months : months);
				startIndex = index + 3;
				if (simple && text.length() > startIndex)
					throw new NumberFormatException(trace.error(30,
							text.substring(startIndex)));
				notFound = false;
			}
			if ((index = text.indexOf('w', startIndex))>0) {
				int weeks = Integer.parseInt(text.substring(startIndex, index).trim());
				ret.setWeeks(minusSign ? -weeks : weeks);
				startIndex = index + 1;
				if (simple && text.length() > startIndex)
					throw new NumberFormatException(trace.error(30,
							text.substring(startIndex)));
				notFound = false;
			}
			
			
			if ((index = text.indexOf('d', startIndex))>0) {
				int days = Integer.parseInt(text.substring(startIndex, index).trim());
				ret.setDays(minusSign ? -days : days);
				startIndex = index + 1;
				if (simple && text.length() > startIndex)
					throw new NumberFormatException(trace.error(30,
							text.substring(startIndex)));
				notFound = false;
			}
			
			if ((index = text.indexOf('h', startIndex))>0) {
				int hours = Integer.parseInt(text.substring(startIndex, index).trim());
				ret.setHours(minusSign ? -hours : hours);
				startIndex = index + 1;
				if (simple && text.length() > startIndex)
					throw new NumberFormatException(trace.error(30,
							text.substring(startIndex)));
				notFound = false;
			}
			// the 'm' and 's' of a trailing "ms" must not be taken as minutes or seconds
			int msIndex = text.indexOf("ms", startIndex);
			// The m of a trailing "ms" is skipped so "500ms" is not read as minutes.
			if ((index = text.indexOf('m', startIndex))>0 && index != msIndex) {
				int min = Integer.parseInt(text.substring(startIndex, index).trim());
				ret.setMinutes(minusSign ? -min : min);
				startIndex = index + 1;
				
				// Minutes and seconds must end the text here whether or not simple is set.
				if (text.length() > startIndex)
					throw new NumberFormatException(trace.error(30,
												text.substring(startIndex)));
				notFound = false;
			}

			if ((index = text.indexOf('s', startIndex))>0  && index - 1 != msIndex) {
				int sec = Integer.parseInt(text.substring(startIndex, index).trim());
				// Seconds are stored in ms, e.g. "5s" sets seconds to 5000.
				ret.setSeconds((minusSign ? -sec : sec) * (int) SECOND);  // seconds field is held in ms
				startIndex = index + 1;
				
				if (text.length() > startIndex)
					throw new NumberFormatException(trace.error(30,
												text.substring(startIndex)));
				notFound = false;
			}
			

			if (msIndex > 0)  {  // we had ms
				long ms = Long.parseLong(text.substring(startIndex, msIndex).trim());
				// Milliseconds are added via the window size, which recomputes every field.
				ret.setWindowSize(ret.getWindowSize() + (minusSign ? -ms : ms)); 
				
				startIndex = msIndex + 2;
				if (text.length() > startIndex)
					throw new NumberFormatException(trace.error(30,
												text.substring(startIndex)));
				notFound = false;
			}
			
		
			// Text without a unit is a bare number scaled by defaultUnit, e.g. "2" with
			// Calendar.MINUTE gives 120,000 ms.
			if (notFound) {
												
				// should only one value
				long off = Integer.parseInt(text.substring(startIndex));
				
				switch (defaultUnit) {
					case Calendar.MINUTE: 
						off *= MINUTE;
						break;
					case Calendar.MILLISECOND: 
						 // minimum value
						break;
					case Calendar.SECOND:
						off *= SECOND;
						break;
					case Calendar.HOUR:
					case Calendar.HOUR_OF_DAY:
						off *= HOUR;
						break;
					case Calendar.DATE :
						 off *= DAY;
						 break;
					case Calendar.MONTH : 
						off *= MONTH;
						break;
					default:
						throw new NumberFormatException(trace.error(30,
								text.substring(startIndex)));

				}
				
				ret.setWindowSize(ret.getWindowSize() +  (minusSign ? -off : off)  );
				
			}
			return ret;
	}
	

	
	
	
	public static final long HOUR = 60L * 60L * 1000L;
	public static final long DAY = HOUR * 24;
	public static final long MINUTE = 60L * 1000L;
	public static final long WEEK = DAY * 7;
	/**
	 * A month is counted as a fixed 30 days.
	 */
	public static final long MONTH = DAY * 30;
	public static final long SECOND = 1000L;
	
	
	
	
   public static void main(String[] args) {
	   Calendar.getInstance();
	   Date date = new Date(110,9,30,23,00);
	   TimeOffset to = new TimeOffset(6 * TimeOffset.MONTH);
	   date = to.alignDown(date);
		  for (int i = 0 ; i < 36 ; i++) {
			  Date d = to.addAlignedWithTZ(date);
			  System.out.println(new TimeIntervalDetails(date, d));
			  date = to.addAlignedWithTZ(date);
		  }
   
   }
   
}
