/*
 * Carries the values of one SLA clause element as a mutable event object filled through setters,
 * including its KQI value, weight, state, accuracy, time range, version and resource details. When
 * run, it passes itself to the SlaManager singleton's updateClauseElement. debug writes a subset
 * of the values to the trace when debug level 1 is on. Any value that is not set keeps the field
 * default declared below.
 */
package com.caldazo.sm.gui.cache.monitor.event;

import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.monitor.util.Trace;

public final class ClauseElementEvent
  extends MonitorEvent
{
  private double kqiValue = 0;
  private long slaVersionId = 0;
  private Object clauseId = null;
  private String snapshot = null;
  /**
   * Defaults to 6 until setState overrides it.
   */
  private int state = 6;
  private float accuracy = 0;
  private String gi = null;
  private long startTime = 0;
  private long endTime = 0;
  private long versionNumber = 0;
  private RuleContext ruleContext = null;
  private String modelName = null;
  private String resourceType = null;
  private String[] resourceName = null;
  /**
   * NaN marks an unset weight, distinct from an explicit 0. Every comparison with NaN is false, so
   * test it with Double.isNaN rather than ==.
   */
  private double weight = Double.NaN;
  /**
   * Stays -1 until setTimeZone is called; debug does not print it.
   */
  private int timeZone = -1;
  private String rollupLabel = null;
  private int rollupId = -1;

  public String getRollupLabel() {
      return rollupLabel;
  }

  public void setRollupLabel( String lbl ) {
      this.rollupLabel = lbl;
  }

  public void setRollupId(int i) {
      rollupId=i;
  }

  public int getRollupId() {
      return rollupId;
  }


  public long getStartTime()
  {
    return startTime;
  }

  public String getModelName()
  {
    return modelName;
  }

  public void setModelName(String model)
  {
    this.modelName = model;
  }

  public String getResourceType()
  {
    return resourceType;
  }

  public String[] getResourceName()
  {
    return resourceName;
  }

  public void setStartTime(long start)
  {
    this.startTime = start;
  }

  public long getEndTime()
  {
    return endTime;
  }

  public void setEndTime(long end)
  {
    this.endTime = end;
  }

  public int getTimeZone()
  {
    return timeZone;
  }

  public void setTimeZone(int timeZone)
  {
    this.timeZone = timeZone;
  }

  public long getSlaVersionId()
  {
    return slaVersionId;
  }

  public void setState(int value)
  {
    state = value;
  }

  public Object getClauseId()
  {
    return clauseId;
  }

  /**
   * Returns the same field as getKqiValue. Both read kqiValue, which only setKqiValue changes.
   */
  public double getValue()
  {
    return kqiValue;
  }

  public String getSnapshot()
  {
    return snapshot;
  }

  public int getState()
  {
    return state;
  }

  public RuleContext getRuleContext()
  {
    return ruleContext;
  }

  public void setRuleContext(RuleContext condition)
  {
    this.ruleContext = condition;
  }

  /**
   * Hands this whole object to the SlaManager singleton, so the manager sees the field values as
   * they stand when run is called, not as they were when the event was built.
   */
  public void run()
  {
    SlaManager.getInstance().updateClauseElement(this);
  }

  protected void debug()
  {
    if(Trace.isDebug1On())
    {
      // The buffer is built only inside the debug check, so no strings are assembled when tracing
      // is off.
      StringBuffer buffer = new StringBuffer();
      // Prints the version id, rule context, state, clause id, KQI value, weight, snapshot,
      // version number, accuracy and times. It leaves out gi, the model, the resource fields, the
      // time zone and the rollup fields.
      buffer.append("\n---- Executing ClauseElementEvent --------");
      buffer.append("\n\tsla version :");
      buffer.append(getSlaVersionId());
      buffer.append("\ncondition:");
      // StringBuffer.append(Object) writes the text "null" for a null rule context or clause id
      // instead of throwing.
      buffer.append(ruleContext);
      buffer.append("\n\tstate    :");
      buffer.append(state);
      buffer.append("\n\tclause id:");
      buffer.append(clauseId);
      buffer.append("\n\tkqi value:");
      buffer.append(kqiValue);
      buffer.append("\n\tweight :");
      buffer.append(weight);
      buffer.append("\nsnapshot:");
      buffer.append(snapshot);
      buffer.append("\nversion:");
      buffer.append(versionNumber);
      buffer.append("\naccuracy:");
      buffer.append(accuracy);
      buffer.append("\nstart time:");
      buffer.append(startTime);
      buffer.append("\nend time:");
      buffer.append(endTime);
      buffer.append("\n");
      Trace.debug1(buffer.toString());
    }
  }

  public float getAccuracy()
  {
    return accuracy;
  }

  /**
   * Stores the caller's array reference as it is, so later changes to that array show through
   * getResourceName.
   */
  public void setResourceNames(String[] resourceName)
  {
    this.resourceName = resourceName;
  }

  public void setResourceType(String resourceType)
  {
    this.resourceType = resourceType;
  }

  public void setAccuracy(float accuracy)
  {
    this.accuracy = accuracy;
  }

  public long getVersionNumber()
  {
    return versionNumber;
  }

  public String getGi()
  {
    return gi;
  }

  public void setGi(String gi)
  {
    this.gi = gi;
  }

  public double getKqiValue()
  {
    return kqiValue;
  }

  public void setKqiValue(double kqiValue)
  {
    this.kqiValue = kqiValue;
  }

  public void setClauseId(Object clauseId)
  {
    this.clauseId = clauseId;
  }

  public void setSlaVersionId(long slaVersionId)
  {
    this.slaVersionId = slaVersionId;
  }

  public void setSnapshot(String snapshot)
  {
    this.snapshot = snapshot;
  }

  public void setVersionNumber(long versionNumber)
  {
    this.versionNumber = versionNumber;
  }

  public double getWeight() {
      return weight;
  }

  public void setWeight( double weight ) {

      this.weight = weight;
  }

}
