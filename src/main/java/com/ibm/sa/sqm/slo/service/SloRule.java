package com.ibm.sa.sqm.slo.service;

import java.io.Serializable;

/**
 * One rule of an SLO as an evaluation rule names and orders it: its name, its tags ("a|b"; null or
 * "*" for all) and its priority (a smaller one is tried first).
 */
public class SloRule implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final String name;
  private final int priority;
  private final String tag;

  /**
   * Immutable. The tag is kept as given, so readers must treat null and "*" alike as all tags.
   */
  public SloRule(String name, int priority, String tag)
  {
    this.name = name;
    this.priority = priority;
    this.tag = tag;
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
}
