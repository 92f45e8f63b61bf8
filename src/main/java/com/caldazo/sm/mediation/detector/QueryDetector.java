package com.caldazo.sm.mediation.detector;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.configuration.MediationConfigurationItem;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeConverter;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.mediation.spi.detector.AbstractDetector;
import com.caldazo.sm.mediation.spi.detector.PullConfiguration;
import com.caldazo.sm.mediation.spi.raw.GenericRawData;
import com.caldazo.sm.mediation.spi.trigger.TimerTriggerConfiguration;
import com.caldazo.sm.mediation.spi.trigger.Trigger;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerator;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerators;

import java.util.Date;

/**
 * Detector that plays back query periods missed while it was stopped, then drives one query per
 * collection period from a fixed-rate timer.
 */
public final class QueryDetector extends AbstractDetector {

  private final PullConfiguration parameters;

  private final QueryDataBuilder queryDataBuilder;

  private final  TimeConverter converter;

  protected final CTLogger category;

  private TriggerGenerators triggerGenerators;

  private TriggerGenerator triggerGenerator;

  private QueryTriggerConfiguration triggerConfig;

  /**
   * Start of the next period to query; each trigger moves it to the end of the interval it just
   * built.
   */
  private long batchStartTime;

  /** requested collection period */
  private final long length;

  /** offset for the batch start time */
  private final long alignment;

  /** scheduled latency of triggers */
  private final long gracePeriod;

  /** scheduled latency of triggers */
  protected long gap = 0;

  public QueryDetector(MediationComponents components) {
    parameters = components.getConfigurationItems().getCollectorConfigurationItems()
        .getQueryConfig();
    triggerGenerators = components.getTriggerGenerators();
    length = parameters.getCollectionPeriod();
    alignment = parameters.getCollectionAlignment();
    gracePeriod = parameters.getGracePeriod();
    converter = components.getTimeConverter();
    queryDataBuilder = new QueryDataBuilder(parameters);
    category = LoggingManager.getLogger(this.getClass());
  }

  public  String getId() {
    return null;
  }

  /**
   * Emits one query for each whole period between the resume point and the first regular period,
   * and returns when the first timer trigger should fire.
   */
  private Date generateLostQueries(final Date resumeTime) {
    long now = System.currentTimeMillis();
    Date lastBatch = parameters.getStartTime();

    /* align now back to the start of its collection period */
    long start = alignDown(now) + gracePeriod % length;

    // A period is queried only after it has fully ended and the grace period has passed, so the
    // newest queryable start lies length + gracePeriod before start.
    gap = length + gracePeriod;
    if (resumeTime != null) {
      category.debug4("The last query generated for " + resumeTime);
      // The later of the configured start time and the resume time wins, so periods that were
      // already queried are not generated again.
      if (lastBatch == null || lastBatch.before(resumeTime)) {
        lastBatch = resumeTime;
        category.debug3("Resuming from last query: " + lastBatch);
      } else {
        category.debug3("Resuming from start time: " + lastBatch);
      }
    }
    // Without any history, lost-period generation is skipped and regular polling begins at start -
    // gap.
    if (lastBatch == null) {
      lastBatch = new Date(start - gap);
    }

    long firstRegularStart = start - gap;
    // Lost periods are generated only if at least one full period fits before the first regular
    // one.
    long lastLostStart = firstRegularStart - length;
    if (lastBatch.getTime() <= lastLostStart) {
      category.debug4("Create lost batches in range "
          + lastBatch + " - " + new Date(firstRegularStart));
      // Aligning down lets a resume time in the middle of a period requery that whole period.
      long batchTime = alignDown(lastBatch.getTime());
      if (batchTime < firstRegularStart) {
        while (batchTime < firstRegularStart) {
          QueryData queryData = queryDataBuilder.createQueryData(batchTime);
          category.debug4("Schedule lost query at " + queryData.getLocalTimeInterval());
          // The next start is the DST-adjusted end of this interval, so a step is not always
          // exactly length.
          batchTime = queryData.getLocalTimeInterval().getEnd().getTime();
          listener.newData(queryData);
          listener.noMoreData();
        }
        batchStartTime = batchTime;
        // create the first regular batch and register its Start Time
        QueryData queryData = queryDataBuilder.createQueryData(batchTime);
        return new Date(queryData.getLocalTimeInterval().getEnd().getTime() + gracePeriod);
      }
    }
    // The resume point is already past the first regular period, so polling continues from the
    // resume point itself.
    if (lastBatch.getTime() > firstRegularStart) {
      batchStartTime = lastBatch.getTime();
      QueryData queryData = queryDataBuilder.createQueryData(batchStartTime);
      return new Date(queryData.getLocalTimeInterval().getEnd().getTime() + gracePeriod);
    }

    batchStartTime = start - gap;
    return new Date(start);
  }

  /**
   * Starts the trigger generation.
   */
  public void start() {
    // resumeTime must be set before start, because it decides whether lost periods are replayed.
    Date startTimer = generateLostQueries(resumeTime);
    triggerConfig = new QueryTriggerConfiguration(startTimer, length);
    triggerGenerator = triggerGenerators.getFixedRateTimerTriggerGenerator(triggerConfig);
    super.setTriggerGenerator(triggerGenerator);
    category.debug4("Start periodical batch polling at "
        + startTimer + " latency " + new Long(gap / 60000) + " min");

    super.start();
  }

  /**
   * implements Listener
   */
  public void trigger(Trigger trigger) {
    Date reminder = trigger.getScheduledExecutionTime();
    QueryData queryData = queryDataBuilder.createQueryData(batchStartTime);
    category.debug3("Create Batch for reminder " + reminder + " => "
        + queryData.getLocalTimeInterval());

    /* store the new batch end time  */
    /* it will be the start time of the next collection period */
    long end = queryData.getLocalTimeInterval().getEnd().getTime();
    long elapsed = end - batchStartTime;

    // Across a DST change the interval is stretched or trimmed, so the fixed-rate timer is
    // restarted with a start point relative to the new end.
    if (elapsed != length) {
      // the current time period changed : repair delay
      super.stop();
      // The field is changed in place, so the trigger generator reads the new value when it is
      // restarted; super.start must follow this assignment.
      triggerConfig.startPoint = new Date(end + gracePeriod);
      super.start();
    }
    batchStartTime = end;

    /* -- create a new RawData object --*/
    listener.newData(queryData);
    listener.noMoreData();
  }

  /**
   * Aligns the value down to a multiple of the collection period,
   * shifted by the local time offset and the configured alignment.
   */
  private long alignDown(final long value) {
    long shift = converter.getLocalOffset(value) + alignment;
    return ((value + shift) / length) * length - shift;
  }

  /**
   * Rounds up to the next boundary; a value already on a boundary stays where it is.
   */
  private long alignUp(final long value) {
    return alignDown(value + length - 1);
  }

  public Date convertToLocalTime(Date dataSourceTime) {
    if (dataSourceTime == null) {
      return null;
    }
    return converter.convertToLocalTime(dataSourceTime);
 }


  //**************** P R I V A T E   H E L P E R ********************

  private class QueryDataBuilder {

    private final long length;

    private final long collectionTimeout;

    QueryDataBuilder(PullConfiguration parameters) {
      this.length = parameters.getCollectionPeriod();
      this.collectionTimeout = parameters.getCollectionTimeout();
    }

    private QueryData createQueryData(long startTime) {
      TimeInterval localTimeInterval = getLocalTimeInterval(startTime);
      Date collectionTimeout = getCollectionExpiry(startTime);
      QueryData queryData  = new QueryData(localTimeInterval, collectionTimeout);
      return queryData;
    }

    /**
     * Correct a date/time interval for a local DST time change.
     * Extends or trims a time period in case of DST starting or ending to
     * avoid a duplicate or gap at the interval border.
     * @param start start of the time interval in milliseconds
     */
    private TimeInterval getLocalTimeInterval(long start) {
      // adj is the difference between the local offset one period later and the local offset at
      // start. A DST change of one hour stretches or trims a multi-hour period by one hour.
      long end = start + length;
      long adj = QueryDetector.this.converter.getLocalOffset(start + length)
      - QueryDetector.this.converter.getLocalOffset(start);

      // A correction of a whole period or more is ignored, so the interval can never become empty
      // or negative.
      if (adj > 0 && adj < length || adj < 0 && -adj < length)   {
        end = end - adj;
      }
      TimeInterval localTimeInterval = new TimeIntervalDetails(start, end);
      return localTimeInterval;
    }

    private Date getCollectionExpiry(long startTime) {
      // The collection deadline counts from the period start, not from the period end.
      return new Date(startTime + collectionTimeout);
    }
  }

  /**
   * Raw data describing one query period.
   */
  private static final class QueryData extends GenericRawData {

    QueryData(TimeInterval localInterval, Date collectionExpiry) {
      super.setLocalTimeInterval(localInterval);
      super.setCollectionExpiry(collectionExpiry);
    }
  }

  /**
   * Query trigger configuration
   */
  private class QueryTriggerConfiguration extends MediationConfigurationItem
    implements TimerTriggerConfiguration {

    private Date startPoint;

    private final long periodicity;

    /**
     * @param startPoint Start point of the time interval
     * @param periodicity Interval between successive trigger activations
     */
    public QueryTriggerConfiguration(Date startPoint, long periodicity) {
      this.startPoint = startPoint;
      this.periodicity = periodicity;
    }

    /**
     * @return Start point of the time interval
     */
    public Date getStartPoint() {
      return startPoint;
    }

    /**
     * @return interval between successive trigger activations
     */
    public long getPeriodicity() {
      return periodicity;
    }
  }
}
