package com.ibm.sa.sqm.slo.service;

import java.io.Serializable;

/**
 * One rule of an SLO: warning and violation conditions on the snapshot ("value", "weight",
 * "prev.value"...) and on the batch aggregate, for the resources carrying its tags ("a|b"; null or
 * "*" for all). A smaller priority is tried first.
 */
public class SloRule implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final int ruleId;
  private final String name;
  private final int priority;
  private final String tag;
  private final String warning;
  private final String violation;
  private final String aggregateWarning;
  private final String aggregateViolation;

  public SloRule(int ruleId, String name, int priority, String tag, String warning, String violation,
    String aggregateWarning, String aggregateViolation)
  {
    this.ruleId = ruleId;
    this.name = name;
    this.priority = priority;
    this.tag = tag;
    this.warning = warning;
    this.violation = violation;
    this.aggregateWarning = aggregateWarning;
    this.aggregateViolation = aggregateViolation;
  }

  public int getRuleId()
  {
    return ruleId;
  }

  public String getName()
  {
    return name;
  }

  public int getPriority()
  {
    return priority;
  }

  public String getTag()
  {
    return tag;
  }

  public String getWarning()
  {
    return warning;
  }

  public String getViolation()
  {
    return violation;
  }

  public String getAggregateWarning()
  {
    return aggregateWarning;
  }

  public String getAggregateViolation()
  {
    return aggregateViolation;
  }
}
