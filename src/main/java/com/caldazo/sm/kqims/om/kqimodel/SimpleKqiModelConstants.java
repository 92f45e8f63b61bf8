/*
 * Adds to KqiModelConstants the entity name and property key strings for a simple KQI model.
 */
package com.caldazo.sm.kqims.om.kqimodel;

public abstract interface SimpleKqiModelConstants extends KqiModelConstants
{
  /**
   * This is the same literal that KqiModelKey.unmarshal compares against when it restores
   * entityType.
   */
  public static final String ENTITY_NAME = "SimpleKqiModel";
  public static final String INPUTS = "INPUTS";
  public static final String FORMULANAME = "FORMULANAME";
  public static final String DATASOURCETYPE = "DATASOURCETYPE";
  public static final String PROMOTED = "PROMOTED";
  public static final String TIMESLICEOFFSET = "TIMESLICEOFFSET";
  public static final String RESOLVEDALIASES = "RESOLVEDALIASES";
  public static final String PERSISTENCEINFO = "PERSISTENCEINFO";
  public static final String INSTANTIATIONMETHOD = "INSTANTIATIONMETHOD";
  /**
   * Unlike the upper-case property keys above, this value is a mixed-case name.
   */
  public static final String KPI_CUSTOMFORMULA_NAME = "Custom";
}
