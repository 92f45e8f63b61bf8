/*
 * Maps integer conditional-level ordinals to perceived-severity values through one eagerly built
 * singleton. The private constructor asks ConditionalLevelLoader for its levels and indexes each
 * one by ordinal. Each lookup then turns the stored severity through
 * PerceivedSeverity.getEnumeration. Unknown levels give null from getX733Severity but
 * INDETERMINATE from getX733OID and getSeverity.
 */
package com.caldazo.slm.sla.common.assess;

import com.caldazo.sen.param.PerceivedSeverity;

import java.util.HashMap;
import java.util.List;

public final class SeverityUtil {

  /**
   * Created when the class initializes, so the loader is called once, before the first getInstance
   * returns.
   */
  private static final SeverityUtil instance = new SeverityUtil();
  private HashMap conditionalLevelMap = new HashMap();

  private SeverityUtil() {
    List cndtlLvls = ConditionalLevelLoader.getInstance().getConditionalLevels();
    int size = cndtlLvls.size();
    ConditionalLevel cndtlLvl;
    for(int indx=0; indx < size; indx++)
    {
      cndtlLvl = (ConditionalLevel)cndtlLvls.get(indx);
      // With duplicate ordinals, the level that comes later in the list replaces the earlier one.
      conditionalLevelMap.put(new Integer(cndtlLvl.getOrdinal()),cndtlLvl);
    }
  }

  public String getX733Severity(int level) {
    ConditionalLevel cndtlLvl = (ConditionalLevel)conditionalLevelMap.get(new Integer(level));
    if (cndtlLvl == null) {
      // Unlike the other two lookups, an unknown level gives null here, so callers must check for
      // it.
      return null;
    }
    PerceivedSeverity perSev =
              (PerceivedSeverity)PerceivedSeverity.getEnumeration(cndtlLvl.getPerceivedSeverity());
    return perSev.toString();
  }

  public int getX733OID(int level) {
    ConditionalLevel cndtlLvl = (ConditionalLevel)conditionalLevelMap.get(new Integer(level));
    if (cndtlLvl == null) {
      return PerceivedSeverity.INDETERMINATE.getOidVal();
    }
    PerceivedSeverity perSev =
              (PerceivedSeverity)PerceivedSeverity.getEnumeration(cndtlLvl.getPerceivedSeverity());
    return perSev.getOidVal();
  }

  public static SeverityUtil getInstance() {
    return instance;
  }

  public PerceivedSeverity getSeverity(int level) {
    ConditionalLevel cndtlLvl = (ConditionalLevel)conditionalLevelMap.get(new Integer(level));
    if (cndtlLvl == null) {
      return PerceivedSeverity.INDETERMINATE;
    } else {
      return (PerceivedSeverity)PerceivedSeverity.getEnumeration(cndtlLvl.getPerceivedSeverity());
    }
  }

}
