package com.ibm.sa.sqm.slo.service;

import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;

import java.io.Serializable;

/**
 * One SLO definition: a KQI model at a rollup level of a resource type, the aggregation of its
 * snapshots over a batch (None evaluates each snapshot) and its rules in priority order.
 */
public class Slo implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final int id;
  private final String name;
  private final String modelname;
  private final int rollupLevel;
  private final String resourceTypeName;
  private final int dimension;
  private final AggregationAlgorithm aa;
  private final SloRule[] rules;

  public Slo(int id, String name, String modelname, int rollupLevel, String resourceTypeName,
    int dimension, AggregationAlgorithm aa, SloRule[] rules)
  {
    this.id = id;
    this.name = name;
    this.modelname = modelname;
    this.rollupLevel = rollupLevel;
    this.resourceTypeName = resourceTypeName;
    this.dimension = dimension;
    this.aa = aa;
    this.rules = rules;
  }

  public int getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public String getModelname()
  {
    return modelname;
  }

  public int getRollupLevel()
  {
    return rollupLevel;
  }

  public String getResourceTypeName()
  {
    return resourceTypeName;
  }

  /** The base resource type index of a composite type the SLO is evaluated on, -1 for all. */
  public int getDimension()
  {
    return dimension;
  }

  public AggregationAlgorithm getAa()
  {
    return aa;
  }

  public SloRule[] getRules()
  {
    return rules;
  }
}
