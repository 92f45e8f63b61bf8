package com.caldazo.slm.sla.common.spi.util.clause;

import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * Denotes an object which contains information 
 * about the rollup of a base level and which, when
 * supplied to a {@link RollupLevelUtil}, it will allow
 * the determination of rollup levels for an element composite
 * resource type.
 */
public interface RollupDetails
{
  public CachedResourceType getResourceType();
  public RollupFormula getRollupFormula();
  public RollupLevel getBaseRollupLevel();
}
