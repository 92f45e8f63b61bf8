package com.caldazo.sm.mediation.collector.sqladapter.param;

import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.jdbc.type.simple.TimeStampDescriptor;
import com.caldazo.sm.mediation.collector.sqladapter.QueryParameter;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;

import java.sql.Timestamp;

/**
* The where clause interval query parameter - gets data based on time intervals.
*/

public final class TimeIntervalQueryParameter  extends QueryParameter
{
  /** Start of time interval */
  private final Timestamp startDate = new Timestamp( 0L);
  /** End of time interval */
  private final Timestamp endDate = new Timestamp( 0L);

  /** Note this assumes time intervals represent BETWEEN phrases */
  static final String operationType = "BETWEEN";

  /* The temporal length of a timeInterval */
  private static final long granularity = 1000l;  // 1 second

  /** Temporal alignment of the time interval in msecs start from "1970-01-01 00:00:00.0" */
  private static final long alignment = 0L;
  
  /**  The date stamp that is start of all times */
  protected final static String EPOCH = "1970-01-01 00:00:00.0";

  public TimeIntervalQueryParameter() 
  {
    // This descriptor formats both bounds in getStringValue.
    typeDescriptor = new TimeStampDescriptor(); 
  }

 /**
  * Set the start and end of the interval from the given time interval.
  * The end is moved back by one granularity step.
  * @param value The time Interval to use
  */
  public void setValue( Object value)
  {
    if (!(value instanceof TimeIntervalDetails))
      throw new ClassCastException( "Expected type is TimeInterval");
    
    // The end is pulled back by one granularity (1000 ms) because BETWEEN includes both bounds. An
    // interval from 10:00:00 to 10:05:00 queries 10:00:00 AND 10:04:59, so a row at exactly
    // 10:05:00 belongs only to the next interval.
    TimeIntervalDetails ti = (TimeIntervalDetails) value;

    // Set up the time interval
   startDate.setTime(ti.getStart().getTime());
    
   // get the largest well formed quantum within the time interval
   endDate.setTime( (ti.getEnd().getTime() - granularity));
   // startDate and endDate are updated in place, as they are final fields.
   isModified = true;
   // value keeps the result of ti.clone() rather than the caller's object.
   this.value = ti.clone();
  }

 /**
  * Nothing to do build time interval when we need it.
  */
  protected void initialize() throws TypeException
  {
    isInitialised = true;
  }

  /** 
  * Return string compatible with the given db.
  * @return the start and end of the interval joined by AND
  */
  protected String getStringValue()
  {
    // Produces the operand of a BETWEEN phrase, "<start> AND <end>", each bound formatted for the
    // target database.
    return typeDescriptor.formatForSQLStatement( startDate)+" AND "+
      typeDescriptor.formatForSQLStatement( endDate);
  }
}
