/*
 * Carries one computed indicator result: value, time window, accuracy, weight, time zone, batch, a
 * key and two appendable text notes. It serves that data through typed getters, through publish,
 * which hands the snapshot to a KPISubscriber, and through a read-only Map view whose get maps
 * integer KQIConstants codes to attributes. toString caches its text in debug, and setters such as
 * setValue, setIndicator and the append methods clear that cache so the next call rebuilds it.
 * Externalization and the remaining Map operations, from size to put, throw.
 */
package com.caldazo.sm.sqm.util;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.sm.kqims.om.kqi.KQIConstants;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.kpipublishing.Message;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValueVisitor;
import com.caldazo.sm.sqm.shared.component.KPISubscriber;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * @see com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot for additional details.
 */
public class IndicatorSnapshotDetails implements IndicatorSnapshot, HistoricalDataValueVisitor, Message, Map {
  // Full accuracy
  public static final Float ONE_HUNDRED_PERCENT = new Float(100);
  /**
   * Separator that toString places after every field, including the last one.
   */
  protected static final String COMMA = ", ";
  // The percentage of accuracy
  protected Float accuracy = ONE_HUNDRED_PERCENT;
  // Unique key for the indicator
  protected String snapshotKey = null;
  // Batch 
  protected BatchData batch = null;
  // KPIIndicator
  protected Indicator indicator = null;
  // Time window
  protected TimeInterval timeInterval = null;
  // Value
  protected Number value = null;
  // Additional information
  protected StringBuffer additionalInfoBuffer = null;
  // Information on how the snapshot was computed
  private StringBuffer computationInfoBuffer = null;
  // For debugging purpose
  protected String debug = null;
  /**
   * Null until setValue first runs, then the time of the latest setValue call.
   */
  private Date slmComputeTime = null;
  /**
   * Weight and timezone have no default and stay null until their setters run; get returns them
   * unchanged.
   */
  private Double weight;
  private Integer timezone;
  
  /**
   * Constructor with no parameter.
   */
  public IndicatorSnapshotDetails() {
  }
  
  /**
   * Creates a snapshot for the indicator with a newly generated key.
   * 
   * @param indicator used for snapshot
   */
  public IndicatorSnapshotDetails(Indicator indicator) {
    this.indicator = indicator;
    
    // Each snapshot built this way gets a fresh key from UidGenerator.
    initSnapshotKey();
  }

  /**
   * Creates a snapshot for the indicator with the given key.
   * 
   * @param indicator used to reference historical source
   * @param snapshotKey new created key
   */
  public IndicatorSnapshotDetails(Indicator indicator, String snapshotKey) {
    this.indicator = indicator;
    // The key is taken as given and may be null; no key is generated here.
    this.snapshotKey = snapshotKey;
  }
  
  /**
   * @param s snapshot to copy
   */
  public IndicatorSnapshotDetails(IndicatorSnapshotDetails s) {
    this.indicator = s.indicator;
    this.accuracy = s.accuracy;
    // The info buffers are shared references, not copies, so appending through either snapshot
    // changes the text of both.
    this.additionalInfoBuffer = s.additionalInfoBuffer;
    this.batch = s.batch;
    this.computationInfoBuffer = s.computationInfoBuffer;
    // The cached debug text is copied too, so the copy's toString returns the source's text until
    // one of its own clearing setters runs.
    this.debug = s.debug;
    this.slmComputeTime = s.slmComputeTime;
    this.timeInterval = s.timeInterval;
    this.value = s.value;
    this.snapshotKey = s.snapshotKey;
    this.weight = s.weight;
    this.timezone = s.timezone;
  }

  // ------------------------------------------------------------------------
  // Externalizable methods
  // ------------------------------------------------------------------------

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Snapshots cannot be externalized; both methods always throw.
    throw new UnsupportedOperationException("readExternal() not supported.");
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    throw new UnsupportedOperationException("writeExternal() not supported.");
  }
  
  // ------------------------------------------------------------------------
  // Accessor methods
  // ------------------------------------------------------------------------
  
  protected void initSnapshotKey() {
    this.snapshotKey = UidGenerator.getInstance().generateKey().toString();
  }
  
  public final Float getAccuracy() {
    return this.accuracy;
  }

  public final Float getValueAccuracy() {
   // Value accuracy and aged accuracy return the same field as getAccuracy.
   return this.accuracy;
  }

  public final Float getAgedAccuracy() {
    return this.accuracy;
  }

  public final String getAdditionalInfo() {
    // Returns an empty string, not null, when nothing has been appended.
    return (this.additionalInfoBuffer != null)?
        this.additionalInfoBuffer.toString():"";
  }
  
  public final String getComputationInfo() {
    return (this.computationInfoBuffer != null)?
        this.computationInfoBuffer.toString():"";
  }
  
  public final BatchData getBatch() {
    return this.batch;
  }
  
  public final Indicator getIndicator() {
    return this.indicator;
  }

  public Resource getBreakdownResource() {
    // Throws NullPointerException when no indicator has been set, as after the no-argument
    // constructor.
    return this.indicator.getBreakdownResourceInstance();
  }

  public boolean isRegionalized() {
    return this.indicator.getIndicatorClass().isRegionalized();
  }
  
  public final Number getValue() {
    return this.value;
  }
  
  public final Double getWeight() {
    return this.weight;
  }
  
  public final Integer getTimezone() {
    return this.timezone;
  }

  public final TimeInterval getTimeInterval() {
    return this.timeInterval;
  }
  
  public final Date getSLMComputeTime() {
    return this.slmComputeTime;
  }
  
  
  /**
   * Unique key for the snapshot.
   */
  public final String getSnapshotKey() {
    return snapshotKey;
  }
  
  // ------------------------------------------------------------------------
  // Mutator methods
  // ------------------------------------------------------------------------
  
  /**
   * Sets the indicator for the snapshot
   * @param indicator
   */
  public final void setIndicator(Indicator indicator) {
    this.indicator = indicator;
    // Clearing debug makes the next toString rebuild its text with the new indicator.
    this.debug = null;
  }
  
  /**
   * Sets the batch data for the snapshot
   * @param batch
   */
  public final void setBatch(BatchData batch) {
    this.batch = batch;
    this.debug = null;
  }

  /**
   * Sets the time interval for the snapshot.
   * @param timeInterval Object that specifies the time for tuple.
   */
  public final void setTimeInterval(TimeInterval timeInterval) {
    this.timeInterval = timeInterval;
    this.debug = null;
  }
  
  /**
   * Set the percentage of accuracy
   * @param accuracy
   */
  public final void setAccuracy(Float accuracy) {
	  this.accuracy = accuracy;
	  this.debug = null;
  }
  
  /**
   * @param weight
   */
  public final void setWeight(Double weight) {
    this.weight = weight;
  }

  /**
   * @param tz
   */
  public final void setTimezone(final Integer tz) {
    this.timezone = tz;
  }
  
  /**
   * Sets the value component
   * @param value
   */
  public final void setValue(Number value) {
    this.value = value;
    // Each value change also records when it was set, read back through getSLMComputeTime or the
    // SLM compute time code in get.
    this.slmComputeTime = new Date();
    this.debug = null;
  }

  
  /**
   * Appends the additional data to internal string buffer.
   * 
   * @param additionalInfo
   */
  public final void appendAdditionalInfo(String additionalInfo) {
    if(this.additionalInfoBuffer == null) {
      // The buffer is created on first use; later appends are joined with no separator, so "a"
      // then "b" gives "ab".
      this.additionalInfoBuffer = new StringBuffer();
    }
    
    this.additionalInfoBuffer.append(additionalInfo);
    this.debug = null;    
  }
  
  
  /**
   * Appends the computation info to internal string buffer.
   * 
   * @param computationInfo
   */
  public final void appendComputationInfo(String computationInfo) {
    if(this.computationInfoBuffer == null) {
      this.computationInfoBuffer = new StringBuffer();
    }
    
    this.computationInfoBuffer.append(computationInfo);
    this.debug = null;    
  }
  
  /**
   * Returns whichever of this and the specified snapshot ends later.
   * @param snapshot The snapshot to be compared.
   * @return The snapshot which has the most recent timestamp.
   */
  public IndicatorSnapshot getMostRecent(IndicatorSnapshot snapshot) {
    // A null argument returns this snapshot, and both snapshots need a non-null time interval.
    // Because before is strict, equal end times also return this; if this ends at 12:00 and the
    // other at 13:00, the other is returned.
    if( snapshot != null) {
      Date otherEndDate = snapshot.getTimeInterval().getEnd();
      if( this.timeInterval.getEnd().before(otherEndDate))
        return snapshot;
    }
    return this;
  }

  // ------------------------------------------------------------------------
  // Output methods
  // ------------------------------------------------------------------------
  
  public String toString() {
    // Returns the cached text while no clearing setter has run since it was last built.
    if (debug != null) return debug;
    CTStringBuffer buffer = new CTStringBuffer();
    // Fields appear in a fixed order: indicator name, interval, value, key, accuracy, weight,
    // timezone, additional info, batch, each followed by COMMA, so the text ends with ", ]".
    buffer.append("[");
    buffer.append(this.indicator != null? this.indicator.getName():"null");
    buffer.append(COMMA);
    buffer.append(this.timeInterval);
    buffer.append(COMMA);
    buffer.append(this.value);
    buffer.append(COMMA);
    buffer.append(this.snapshotKey);
    buffer.append(COMMA);
    buffer.append(this.accuracy);
    buffer.append(COMMA);
    buffer.append(this.weight);
    buffer.append(COMMA);
    buffer.append(this.timezone);
    buffer.append(COMMA);
    buffer.append((this.additionalInfoBuffer != null)? this.additionalInfoBuffer.toString():"null");
    buffer.append(COMMA);
    buffer.append(this.batch);
    buffer.append(COMMA);
    buffer.append("]");
    this.debug = buffer.toString();
    return this.debug;
  }

  @Override
  public void postPublish() {
  }

  @Override
  public void publish(KPISubscriber subscriber) {
    // Hands this snapshot to the subscriber; postPublish has no follow-up work.
    subscriber.processKPI(this);    
  }
  
  // Looks up a snapshot attribute by its KQIConstants code (KQIManager.publishKQIAttributes reads them so)
  public Object get(Object key) {
    // A null key gives null; any other non-Integer key throws ClassCastException at the cast
    // below.
    if(key == null)
      return null;
    
    Integer attrId = (Integer)key;
    switch(attrId.intValue()) {
      case KQIConstants.START_TIME_INT:
        TimeInterval startTimeInterval = this.getTimeInterval();
        // Without a time interval the case breaks out and the method returns null at its end.
        if(startTimeInterval != null) {
          return startTimeInterval.getStart();
        }
        break;
        
      case KQIConstants.END_TIME_INT:
        TimeInterval endTimeInterval = this.getTimeInterval();
        if(endTimeInterval != null) {
          return endTimeInterval.getEnd();
        }        
        break;
        
      case KQIConstants.WEIGHT_INT:
        return this.getWeight();
        
      case KQIConstants.TIMEZONE_INT:
        return this.getTimezone();

      case KQIConstants.VALUE_INT:
        return this.getValue();

      case KQIConstants.SLM_COMPUTE_TIME_INT:
        return this.slmComputeTime;
        
      case KQIConstants.ACCURACY_INT:
        Float accuracy = this.getAccuracy();
        // A null accuracy is reported as 100 percent, so this code never yields null.
        if(accuracy == null) {
          accuracy = ONE_HUNDRED_PERCENT;
        }
        return accuracy;
        
      case KQIConstants.ADD_INFO_INT:
        return this.getAdditionalInfo();
        
      case KQIConstants.COMPUTATION_INFO_INT:
        return this.getComputationInfo();

      case KQIConstants.SNAPSHOT_KEY_INT:
        return this.getSnapshotKey();

      case KQIConstants.GI_INT:
        // Needs an indicator; an empty string is returned when its resource has no GI.
        Indicator indic = this.getIndicator();
        // Throws NullPointerException if the snapshot has no indicator or the indicator has no
        // resource.
        String giValue = indic.getResource().getGI();
        giValue = (giValue != null ? giValue : "");
        return giValue;

      // Unknown codes return null rather than throwing.
      default:
        return null;
    }
    // Reached only from the start and end time cases when no interval is set.
    return null;
  }

  public boolean isEmpty() {
    // Always false, even though size is unsupported, so a caller may test emptiness but gets no
    // count.
    return false;
  }

  public int size() {
    // This and the Map methods below all throw RuntimeException, so the snapshot works as a Map
    // only through get and isEmpty.
    throw new RuntimeException("size() is not supported for IndicatorSnapshotDetails");
  }

  public void clear() {
    throw new RuntimeException("clear() is not supported for IndicatorSnapshotDetails");    
  }

  public boolean containsKey(Object key) {
    throw new RuntimeException("containsKey() is not supported for IndicatorSnapshotDetails");
  }

  public boolean containsValue(Object value) {
    throw new RuntimeException("containsValue() is not supported for IndicatorSnapshotDetails");
  }

  public Collection values() {
    throw new RuntimeException("values() is not supported for IndicatorSnapshotDetails");
  }

  public void putAll(Map t) {
    throw new RuntimeException("putAll() is not supported for IndicatorSnapshotDetails");
  }

  public Set entrySet() {
    throw new RuntimeException("entrySet() is not supported for IndicatorSnapshotDetails");
  }

  public Set keySet() {
    throw new RuntimeException("keySet() is not supported for IndicatorSnapshotDetails");
  }

  public Object remove(Object key) {
    throw new RuntimeException("remove() is not supported for IndicatorSnapshotDetails");
  }

  public Object put(Object key, Object value) {
    throw new RuntimeException("put() is not supported for IndicatorSnapshotDetails");
  }
}
