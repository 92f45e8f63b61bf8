/*
 * Drives the periodic computation of a combined KQI model. It keeps the next run time, aligns the
 * first run to a period boundary plus the model's lag, and computes each KQI over the interval
 * ending at that run. The constructor derives the first scheduled time from the model, and
 * readyToCalculate moves it on by one period each time it reports a run as due. calculate asks the
 * subclass for the snapshots in the interval, aggregates them and runs the formula; when the
 * formula succeeds, it persists, collects, records drill-down for and publishes the resulting
 * snapshot. calculateKqiAccuracy grades each constituent snapshot by how long before the interval
 * end recorded by the last calculate its data ends, relative to the model timeout.
 */
package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.server.CombinerSnapshot;
import com.caldazo.sm.combiner.server.KQI;
import com.caldazo.sm.combiner.server.ModelSnapshotContainer;
import com.caldazo.sm.combiner.server.PeriodicSubscriber;
import com.caldazo.sm.combiner.server.ResourceSnapshotContainer;
import com.caldazo.sm.combiner.server.TemporalSnapshotContainer;
import com.caldazo.sm.combiner.server.WrapperCombinedKqiModel;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiModelSupportConsts;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class PeriodicComputationBase extends KQIComputation
    implements PeriodicComputation, KqiModelSupportConsts, PeriodicSubscriber {

  /**
   * One Calendar per thread, reused by setScheduledTime and getSchedullingBase, so threads never
   * share a Calendar and no Calendar is built on each call.
   */
  private static final ThreadLocal calendarStore = new ThreadLocal();
  private static final ThreadLocal tlBuffer = new ThreadLocal();

  /**
   * Epoch milliseconds of the next due run. 0 means not yet set, which makes getSchedullingBase
   * compute an aligned start instead of reusing this value.
   */
  private long scheduledTime = 0;
  /**
   * Read by calculate as the end point of the KQI interval. setScheduledTime sets it equal to
   * scheduledTime every time it runs.
   */
  private long previousScheduledTime = 0;
  /**
   * Model timeout, compared directly with millisecond differences in calculateKqiAccuracy as the
   * data age at which accuracy reaches 0.
   */
  protected long timeoutThreshold = 0;
  /**
   * Period length in milliseconds, keyed by periodicity unit codes 0 to 3. Unit 4 (monthly) has no
   * entry, so each use of this map in the class treats it separately.
   */
  public static Map windowSize = new HashMap();
  static {
    windowSize.put(new Integer(0), new Long(60000l)); /* 60 seconds = 60 * 1000 miliseconds           */
    windowSize.put(new Integer(1), new Long(3600000l)); /* 60 minutes = 60 * 60 * 1000 miliseconds     */
    windowSize.put(new Integer(2), new Long(86400000l)); /* 24 hours   = 24 * 60 * 60 * 1000 miliseconds */
    windowSize.put(new Integer(3), new Long(604800000l)); /* 7 days     = 7 * 24 * 60 * 60 * 1000 miliseconds  */
  }
  /**
   * End of the interval used by the most recent calculate. calculateKqiAccuracy measures data age
   * against it, and it stays null until calculate has run.
   */
  private java.util.Date intervalEndTime = null;

  /**
   * Leaves scheduledTime and the timeout at 0 and does not call setScheduledTime.
   */
  protected PeriodicComputationBase() {

  }

  /**
   * The schedule is computed at construction from the model's unit, periodicity and lag, so those
   * settings must be readable here; the timeout is read afterwards.
   */
  public PeriodicComputationBase( final WrapperCombinedKqiModel model) throws CombinerException {
    super( model, true );

    setScheduledTime();
    timeoutThreshold = model.getTimeout();
  }

  /**
   * Synchronized on this computation, so two calculations on the same instance never overlap, and
   * final, so subclasses vary only getRelevantSnapshots. Any exception from the interval lookup
   * through to publishing is caught, logged as warning 20 with the KQI name and message, and not
   * rethrown, so the caller sees no failure and nothing further is published for that run.
   */
  public final synchronized void calculate( final KQI kqi) {
    ModelSnapshotContainer snapshots = null;

    try {
      if (category.isDebug3On()) {
        String breakdownResource = "<not set>";
        String mainResource = "<not set>";
        Resource someResource = kqi.getBreakdownResource();
        if (someResource != null) {
          breakdownResource = someResource.getName();
        }
        someResource = kqi.getResource();
        if (someResource != null) {
          mainResource = someResource.getName();
        }
        category.debug3(new StringBuffer()
            .append("PeriodicComputationBase: Calculating periodic KQI ")
            .append(kqi.getName())
            .append(" Resource=")
            .append(mainResource)
            .append(", Breakdown Resource= ")
            .append(breakdownResource)
            .toString()
        );
      }
      // Uses previousScheduledTime, the run time now due: the loop calls calculate before
      // setScheduledTime moves the schedule on, so the interval ends at that time.
      final TimeInterval interval = kqi.getNetworkTimeInterval( previousScheduledTime, true);
      // Stored before the snapshots are gathered, so any accuracy graded from this point on uses
      // this interval's end.
      intervalEndTime = interval.getEnd();
      // The same container feeds both the aggregation and the drill-down record below.
      snapshots = getRelevantSnapshots( kqi, interval);

      if (category.isDebug1On()) {
        category.debug1(new StringBuffer()
            .append("PeriodicComputationBase: Found snapshots: ")
            .append(snapshots)
            .toString());
      }

      final Map aggregates = super.getAggregates( snapshots);
         

      // When the formula returns false, nothing is persisted, collected or published for this run.
      if ( !super.formula.calculate( aggregates, kqi, interval) ) {
          if (category.isDebug1On()) {
            category.debug1(new StringBuffer()
                .append("Skip computation of ")
                .append(kqi.getName())
                .toString());
          }
          return;
      }

      final IndicatorSnapshot snapshot = kqi.getIndicatorSnapshot();
      
      if (category.isDebug1On()) {
        
        final Float accTmp = snapshot.getAccuracy();
        if (accTmp != null) {
          category.debug1(new StringBuffer()
          .append("PeriodicComputationBase: accuracy for ")
          .append(kqi.getName())
          .append(" =")
          .append(accTmp.floatValue())        
          .toString());        
        } else {
          category.debug1(new StringBuffer()
          .append("PeriodicComputationBase: Null accuracy for ")
          .append(kqi.getName())
          .toString());        
        } 
      }      

      // These four steps all act on the same snapshot, in this order: store, add to the collector
      // manager, record drill-down with the aggregates and source snapshots, publish.
      super.persistSnapshot( snapshot );
      collectorManager.addSnapshot( snapshot );
      super.recordDrillDown( snapshot.getSnapshotKey(), aggregates, snapshots );
      super.publishSnapshot( snapshot );

    } catch (Exception ex) {
      final Object contextData[] = new Object[2];
      contextData[0] = kqi.getName();
      contextData[1] = ex.getMessage();
      category.warn( 20, contextData);
      if (category.isDebug1On()) {
        category.error(ex);
      }
    }
  }

  /**
   * Supplies the snapshots this KQI is computed from for the given interval.
   */
  protected abstract ModelSnapshotContainer getRelevantSnapshots( KQI kqi, TimeInterval interval );

  /**
   * Returns the next interval base of whichever KQI the set's iterator yields first, so with
   * several KQIs the result follows only that one. With no KQIs it returns a time 1000*60*60*60
   * ms, which is 60 hours, before now.
   */
  public Date getNextIntervalBase() throws CombinerException {
    Set kqis = super.getKQIs();
    if ( kqis.size() >= 1 ) {
      Iterator it = kqis.iterator();
      KQI kqi = (KQI) it.next();
      return kqi.getNextIntervalBase(false);
    } else {
      long now = System.currentTimeMillis();
      return new Date(now - 1000*60*60*60);
    }
  }
  
  /**
   * calculateKqiAccuracy
   * Calculates the age of the subscribed constituent, and therefore
   * the age of the KqiModel subscribing the constituent.
   *
   * @param      kqi           KQI
   * @param      constit       ConstituentCalculator
   * @param      snapshot      IndicatorSnapshot
   */
  protected void calculateKqiAccuracy( KQI kqi, ConstituentCalculator constit, IndicatorSnapshot snapshot )
  {
	  if( category.isDebug4On() ) {		  
		  category.debug4(new StringBuffer()
		                 .append("PeriodicComputationBase: calculateKqiAccuracy: Entering downgradeConstituentAccuracy for constituent: ")
		                 .append(constit.getModel().getName())
		                 .append(" of KQI ")
		                 .append(kqi.getName())
		                 .toString());
	  }
	
	  float constituentAgedAccuracy = 100.0f; //Default in case the time difference is negative. i.e. the next window has started and future values are present.
	
      // intervalEndTime is assigned only in calculate, so this grading depends on calculate having
      // run first.
      long  endOfCurrentWindow = intervalEndTime.getTime();
	  long  dataTime           = snapshot.getTimeInterval().getEnd().getTime();
	  // Positive when the data ends before the window end; the larger it is, the older the data.
	  float timeDifferenceMs   = (float)(endOfCurrentWindow - dataTime);
	
	  if ( timeDifferenceMs <= 0.0f ) {
		  // Data at or past the end of the current window gets full accuracy.
		  constituentAgedAccuracy = 100.0f;
			
		  if( category.isDebug3On() ) {
			  category.debug3(new StringBuffer()
			                  .append("PeriodicComputationBase: calculateKqiAccuracy: Setting constituentAgedAccuracy to: ")
			                  .append(constituentAgedAccuracy)
			                  .toString()); 
		  }
	  } else {
		  // Accuracy falls linearly from 100 at zero age to 0 at an age equal to timeoutThreshold.
		  // Example: a timeout of 60000 and data ending 15000 ms before the window end give
		  // (60000-15000)*100/60000 = 75.
		  float diff = (timeoutThreshold-timeDifferenceMs) * 100.0f;
		  float ratio = diff / (float)(timeoutThreshold);
		
		  constituentAgedAccuracy = ratio;

		  if( category.isDebug4On() ) {
			  category.debug4(new StringBuffer()
	                          .append("PeriodicComputationBase: calculateKqiAccuracy: endOfCurrentWindow: ")
	                          .append(endOfCurrentWindow)
	                          .toString());			  
			  category.debug4(new StringBuffer()
	                          .append("PeriodicComputationBase: calculateKqiAccuracy: dataTime: ")
	                          .append(dataTime)
	                          .toString());			  
			  category.debug4(new StringBuffer()
	                          .append("PeriodicComputationBase: calculateKqiAccuracy: diff: ")
	                          .append(diff)
	                          .toString());		  
			  category.debug4(new StringBuffer()
	                          .append("PeriodicComputationBase: calculateKqiAccuracy: ratio: ")
	                          .append(ratio)
	                          .toString());			  
			  category.debug4(new StringBuffer()
	                          .append("PeriodicComputationBase: calculateKqiAccuracy: timeDifferenceMs: ")
	                          .append(timeDifferenceMs)
	                          .toString());			  
			  category.debug4(new StringBuffer()
	                          .append("PeriodicComputationBase: calculateKqiAccuracy: timeoutThreshold: ")
	                          .append(timeoutThreshold)
	                          .toString());			  
			  category.debug4(new StringBuffer()
	                          .append("PeriodicComputationBase: calculateKqiAccuracy: constituentAgedAccuracy: ")
	                          .append(constituentAgedAccuracy)
	                          .toString());
		  }     
	  }
	  
	  //Set the value to 100 or 0 if we had an overflow.	  	
	  if (constituentAgedAccuracy>100.0f){
		  constituentAgedAccuracy = 100.0f;
		  category.debug4(new StringBuffer()
	                .append("PeriodicComputationBase: calculateKqiAccuracy: reset constituentAgedAccuracy to 100 computed value=")
	                .append(constituentAgedAccuracy)
	                .toString());	  		
	  }
	  else if (constituentAgedAccuracy<0){
		  // Data older than the timeout gives a negative ratio. For example, an age of 90000 with
		  // a timeout of 60000 gives -50, which is clamped here to 0.
		  constituentAgedAccuracy = 0.0f;
		  if( category.isDebug4On() ) {
			  category.debug4(new StringBuffer()
		                .append("PeriodicComputationBase: calculateKqiAccuracy: reset constituentAgedAccuracy to 0 computed value=")
		                .append(constituentAgedAccuracy)
		                .toString());	  
		  }
	  }
	  
	  // Only a CombinerSnapshot stores the aged accuracy. For any other snapshot type the value
	  // computed above is dropped, and only a debug1 message is logged.
	  if ( snapshot instanceof CombinerSnapshot )
    {
      CombinerSnapshot constituent = (CombinerSnapshot)snapshot;
      constituent.setAgedAccuracy( new Float(constituentAgedAccuracy) );
	  
	  if( category.isDebug4On() ) {
		  category.debug4(new StringBuffer()
		                 .append("PeriodicComputationBase: calculateKqiAccuracy: constituent value accuracy:")
		                 .append(constituent.getValueAccuracy())
		                 .toString()); 
		  category.debug4(new StringBuffer()
	                     .append("PeriodicComputationBase: calculateKqiAccuracy: constituent aged accuracy :")
	                     .append(constituent.getAgedAccuracy())
	                     .toString());
		  category.debug4(new StringBuffer()
	                     .append("PeriodicComputationBase: calculateKqiAccuracy: constituent accuracy      :")
	                     .append(constituent.getAccuracy())
	                     .toString());
	  }
    }
	else {
		  category.debug1("PeriodicComputationBase: calculateKqiAccuracy: Failed to compute accuracy for snapshot");
	}

  }
  
  /**
   * Holds the container's lock for the whole walk, so other code that locks the same container
   * cannot change it mid-iteration. Every snapshot in every temporal container gets its aged
   * accuracy graded.
   */
  protected void calculateAccuracy( KQI kqi, ConstituentCalculator constit, ResourceSnapshotContainer container ) {
    synchronized( container )
    {
      final Iterator it1 = container.iterator();
      final int size1 = container.size();
      if (category.isDebug1On()) {
        category.debug1(new StringBuffer()
            .append("PeriodicComputationBase: calculateAccuracy: KQI=")
            .append(kqi.getName())
            .append(" container size=")
            .append(size1)
            .toString());	  
      }
      // Both loops call next() exactly size() times, so they rely on size() matching the number of
      // elements each iterator yields.
      for ( int i = 0; i < size1; i++ )
      {
        final TemporalSnapshotContainer temporalSnapshots = (TemporalSnapshotContainer)it1.next();
        final Iterator it2 = temporalSnapshots.iterator();
        final int size2 = temporalSnapshots.size();
        if (category.isDebug1On()) {
          category.debug1(new StringBuffer()
              .append("PeriodicComputationBase: calculateAccuracy: temporal snapshot size=")
              .append(size2)
              .toString());	  
        }
        for ( int j = 0; j < size2; j++ )
        {
          IndicatorSnapshot snapshot = (IndicatorSnapshot)it2.next();
          calculateKqiAccuracy( kqi, constit, snapshot );
        }
      }
    }
  }
   
  /**
   * Single-snapshot form of the same grading, for callers that hold one snapshot rather than a
   * container.
   */
  protected void calculateAccuracy( KQI kqi, ConstituentCalculator constit, IndicatorSnapshot snapshot ) {
    calculateKqiAccuracy( kqi, constit, snapshot );
  }
  
  
  /**
   * @return String
   */
  public String getModelName() {
    return super.model.getName();
  }
    
  /**
   * @param      modelName     String
   * @return     boolean
   * @exception  CombinerException
   */
  public boolean dependsOn( final String modelName) throws CombinerException
  {
    return super.model.dependsOn( modelName);
  }

  /**
   * getScheduledTime
   *
   * @return long
   */
  public long getScheduledTime() {
    return scheduledTime;
  }

  /**
   * Milliseconds until the next run. An overdue run returns 100 rather than a negative delay; for
   * example, a run scheduled 5000 ms ago gives 100.
   */
  public long getTimeToCalculation() {
    long delay = scheduledTime - System.currentTimeMillis();
    return delay < 0 ? 100 : delay;
  }

  /**
   * When the run is due, this moves the schedule on by one period before returning true, so a
   * second call right after returns false unless the new time is also past. After a long pause,
   * successive calls return true once per missed period until the schedule catches up with now.
   */
  public boolean readyToCalculate() throws CombinerException {
    long now = System.currentTimeMillis();
    if ( now >= scheduledTime ) {
      setScheduledTime();
      return true;
    }
    return false;
  }

  protected void setScheduledTime()
  {
    // When the current base is already past, the next run is one period after it. A base still in
    // the future, as on a first call where the lag pushes the aligned start past now, is used
    // unchanged.
    final Integer periodUnit = super.model.getPeriodicityUnit();
    final int periodicity = super.model.getPeriodicity();
    final java.util.Date schedullingBase = getSchedullingBase();

    if ( schedullingBase.before(new java.util.Date()) )
    {
      // unit 4: monthly periodicity
      if ( 4 == periodUnit.intValue() )
      {
        if ( category.isDebug4On() )
          category.debug4(
              "PeriodicKQIComputation:setScheduledTime, the PERIODICITY_UNIT = MONTHS!."
          );

        // Calendar.add on MONTH steps by calendar months of varying length, which a fixed entry in
        // windowSize could not express.
        Calendar c = (Calendar)calendarStore.get();
        if ( c == null ) {
          c = Calendar.getInstance();
          calendarStore.set( c );
        }

        c.setLenient( true );
        c.setTime( schedullingBase );
        c.add( Calendar.MONTH, periodicity );
        scheduledTime = c.getTime().getTime();
      }
      else
      {
        // Example: unit 1 with periodicity 2 gives 3600000*2 = 7200000 ms, so runs fall two hours
        // apart.
        final long countdown = ( (Long)windowSize.get( periodUnit ) ).longValue() * periodicity;
        scheduledTime = schedullingBase.getTime() + countdown;
      }

    }
    else
    {
      scheduledTime = schedullingBase.getTime();
    }
    
    previousScheduledTime = scheduledTime;
    if ( category.isDebug4On() )
    {
      final Date calculationDate = new Date(scheduledTime);
      category.debug4(new StringBuffer()
          .append( "PeriodicKQIComputation.setScheduledTime(): next calculation date: ")
          .append( calculationDate.toString() )
          .toString()
      );
    }
  }

  /**
   * Getter for schedullingBase attribute.
   * If no <code>scheduledTime</code> has been set,
   * then this method guarantees that <code>scheduledTime</code>
   * attribute is aligned with periodocity.
   *
   * e.g. the periodicity is hourly and its value is 2,
   * then <code>scheduledTime</code> should correspond to the
   * beginning of the hour (e.g. 10:00AM) 
   *
   * @return java.util.Date
   */
  private synchronized java.util.Date getSchedullingBase()
  {
    Date date = null;

    // Once a schedule exists, the base is just the last scheduled time; this is how
    // setScheduledTime steps forward one period per call.
    if(scheduledTime != 0)
    {
      /**
       * Just set the value of the scheduled time
       * to the internal, already calculated and scheduled
       * time variable
       */
      date = new java.util.Date(scheduledTime);
    }
    else
    {
      /**
       * We need to to calculate the date from which the scheduling will start
       */
      Calendar c = (Calendar)calendarStore.get();
      if ( c == null ) {
        c = Calendar.getInstance();
        calendarStore.set( c );
      }

      c.setLenient( true );
      c.setTime(new Date());

      // Clearing seconds and milliseconds puts the base on a whole minute before any unit-specific
      // alignment.
      c.set(Calendar.MILLISECOND, 0);
      c.set(Calendar.SECOND, 0);

      Integer unit        = super.model.getPeriodicityUnit();
      int periodicity     = super.model.getPeriodicity();
      // The lag is reduced modulo the period in minutes before it is added, so only the remainder
      // shifts the start. Example: daily periodicity 1 with lag 90 gives 90 % 1440 = 90, a base of
      // 01:30 today, while lag 1500 gives 1500 % 1440 = 60, a base of 01:00.
      long lagTime        = super.model.getLagTime(); //Returned in minutes
      Date alignedTime    = new Date();
      
      // periodicity is converted to minutes for the lag time offset below
      switch(unit)
      {
        case 0:
          alignedTime = getMinuteSchedullingBase(periodicity, c);
        break;

        case 1:
          alignedTime = getHourlySchedullingBase(periodicity, c);
          periodicity *= 60;
        break;

        case 2:
          alignedTime = getDailySchedullingBase(periodicity, c);
          periodicity *= (60 * 24);
        break;

        case 3:
          alignedTime = getWeeklySchedullingBase(periodicity, c);
          periodicity *= (60 * 24 * 7);
        break;

        case 4:
          alignedTime = getMonthlySchedullingBase(periodicity, c);
          // Months count as 32 days here, so with periodicity 1 the lag is reduced modulo 46080
          // minutes.
          periodicity *= (60 * 24 * 32);
        break;

        // An unrecognised unit leaves alignedTime as the untruncated current time and leaves
        // periodicity unconverted.
        default:
        break;
      }

      /**
       * Offset the aligned time by the lag time (in minutes)
       */
      date = new Date(alignedTime.getTime() + (lagTime%periodicity)*60*1000);
    }
    return date;
  }

  /**
   * Generates de calculation base for a monthly periodicity
   *
   * @param periodicity int
   * @param c Calendar
   * @return Date
   */
  private Date getMonthlySchedullingBase(int periodicity, Calendar c)
  {
    // Gives midnight on the first day of the current month, since getMinimum(DAY_OF_MONTH) is 1 in
    // the Gregorian calendar.
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.DAY_OF_MONTH, c.getMinimum(Calendar.DAY_OF_MONTH));
    return c.getTime();
  }

  /**
   * Generates de calculation base for a weekly periodicity
   *
   * @param periodicity int
   * @param c Calendar
   * @return Date
   */
  private Date getWeeklySchedullingBase(int periodicity, Calendar c)
  {
    // Gives midnight on the first day of the current week, as getFirstDayOfWeek defines it for the
    // default locale.
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
    return c.getTime();
  }

  /**
   * Generates de calculation base for a daily periodicity
   *
   * @param periodicity int
   * @param c Calendar
   * @return Date
   */
  private Date getDailySchedullingBase(int periodicity, Calendar c)
  {
    // Gives midnight today in the default time zone.
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.HOUR_OF_DAY, 0);
    return c.getTime();
  }

  /**
   * Generates de calculation base for a hourly periodicity
   *
   * @param periodicity int
   * @param c Calendar
   * @return Date
   */
  private Date getHourlySchedullingBase(int periodicity, Calendar c)
  {
    int hour;

    /**
     * Align in minutes
     */
    c.set(Calendar.MINUTE, 0);

    /**
     * Adjust hour to periodicity
     */
    if(periodicity <= 24)
    {
      // HOUR is the 12-hour field, so the modulo is taken within each half of the day. Example:
      // periodicity 2 at 15:37 gives HOUR 3, and 3 % 2 = 1, so the base becomes 14:00.
      hour = c.get(Calendar.HOUR);// values between 0 and 11
      int modulo = hour%periodicity;
      c.add(Calendar.HOUR, (-1 * modulo));
    }
    else
    {
      /**
       * This will not limit the number of
       * executions per day.
       */
      if ( category.isDebug4On() )
        category.debug4("Unable to align Hourly periodicities > 24.");
    }

    // For periodicities above 24, the base stays at the current hour with its minutes cleared.
    return c.getTime();
  }

  /**
   * Generates de calculation base for a minuter periodicity
   *
   * @param periodicity int
   * @param c Calendar
   * @return Date
   */
  private Date getMinuteSchedullingBase(int periodicity, Calendar c)
  {
    int minute;

    /**
     * Adjust minute to periodicity
     */
    if(periodicity <= 60)
    {
      // Example: periodicity 15 at 10:37 gives 37 % 15 = 7 and a base of 10:30. Above 60, the
      // current minute is kept.
      minute = c.get(Calendar.MINUTE);
      int modulo = minute%periodicity;
      c.add(Calendar.MINUTE, (-1 * modulo));
    }
    else
    {
      /**
       * This will not limit the number of
       * executions per day.
       */
      if ( category.isDebug4On() )
        category.debug4("Unable to align Minute periodicities > 60.");
    }
    return c.getTime();
  }

  public void unsubscribe() {
    // Each constituent is asked to drop this computation as a subscriber.
    for ( int i = 0; i < super.constituents.length; i++ ) {
      constituents[i].unsubscribe( this );
    }
  }

  /* This method calculates maximum interval boundaries for the current KQIModel, that is, the maximum duration of the time window */
  protected void setMaxWindowLengthInMillis() throws CombinerException
  {
    // Stores into the inherited maxWindowLengthInMillis the unit length times periodicity times
    // the number of periods in the window. Example: unit 1, periodicity 1 and a to-date window
    // with ordinal 4 count 86400/3600 = 24 periods, giving 3600*1*24*1000 = 86400000 ms.
    final Integer periodUnit = super.model.getPeriodicityUnit();
    final int periodicity = super.model.getPeriodicity();
    long windowSizeInPeriods = 0l;
    final WindowType windowType = WindowType.getWindowType( super.model.getWindowType() );

    if (windowType.isToDate())
    {
      // For to-date windows the window is counted in periods of the model's own unit; a monthly
      // unit has no entry in windowSize, so it is counted as 32 days as elsewhere in this class.
      final long periodSizeInSec = ( 4 == periodUnit.intValue()
          ? 32L * 24 * 60 * 60 * 1000l
          : ((Long)windowSize.get(periodUnit)).longValue() ) / 1000l;
      // Ordinals 2, 3 and 4 span 32 days, 7 days and 1 day. The count uses integer division, and
      // any other ordinal leaves it at 0.
      switch ( windowType.getOrdinal())
      {
        case 2:
          windowSizeInPeriods = ( 32L * 24 * 60 * 60 ) / periodSizeInSec;
          break;
        case 3:
          windowSizeInPeriods = ( 7L * 24 * 60 * 60 ) / periodSizeInSec;
          break;
        case 4:
          windowSizeInPeriods = ( 24L * 60 * 60 ) / periodSizeInSec;
          break;
      }
    }
    else
    {
      // Windows that are not to-date take their period count straight from the model.
      windowSizeInPeriods = super.model.getWindowSizeInPeriods().longValue();
    }
    
    switch ( periodUnit.intValue() )
    {
      case 0:
        maxWindowLengthInMillis = new Long( 60                 * periodicity * windowSizeInPeriods * 1000l );
        break;

      case 1:
        maxWindowLengthInMillis = new Long( 60 * 60            * periodicity * windowSizeInPeriods * 1000l );
        break;

      case 2:
        maxWindowLengthInMillis = new Long( 24 * 60 * 60       * periodicity * windowSizeInPeriods * 1000l );
        break;

      case 3:
        maxWindowLengthInMillis = new Long( 24 * 60 * 60 * 7   * periodicity * windowSizeInPeriods * 1000l );
        break;

      case 4:
        maxWindowLengthInMillis = new Long( 32 * 24 * 60 * 60  * periodicity * windowSizeInPeriods * 1000l );
        break;

      // Units outside 0 to 4 are rejected with a CombinerException.
      default:
        category.debug1("KQIComputation::setMaxWindowLengthInMillis - Unknown periodicity unit");
        throw new CombinerException( "Unknown periodicity unit" );
	  }
  }
}
