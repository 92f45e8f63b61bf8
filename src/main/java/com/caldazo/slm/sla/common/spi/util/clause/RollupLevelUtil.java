/*
 * Works out which rollup levels of a composite resource type a KQI model allows, from the base
 * rollup level and the distinct level ids of the rollup formula in a RollupDetails. The composite
 * levels are built once in the constructor, base level first and formula levels after; per-slot
 * base levels are built on the first call to getLevelsAt(int). getLevelsAt(int, int[]) narrows one
 * slot's choices by the slots already chosen, and getLevel maps a full array of base level ids
 * back to a composite level.
 */
package com.caldazo.slm.sla.common.spi.util.clause;

import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class is used to derive the rollup levels to which an array of 
 * base rt elements correspond, or, to determine the available levels 
 * for the base element of a composite rt so that they match any 
 * compatible rollup level of a composite rt element.
 */
public class RollupLevelUtil
{
  /**
   * Indexed by base type slot: each row holds the base levels that the KQI levels use in that
   * slot.
   */
  private RollupLevel[][] kqiBaseLevels;   // for the base rts - only constructed after first use
  /**
   * Base level first, then one level per distinct formula id in the formula's order; for example,
   * distinct ids {7, 9} give [base, level 7, level 9].
   */
  private final RollupLevel[] kqiCompositeLevels;  // for the composite rt of the kqi - constructed once at construction time
  private final CachedResourceType rt;
  private final RollupDetails rollupDetails;

  public RollupLevelUtil( RollupDetails rollupDetails)
  {
    this.rollupDetails = rollupDetails;
    this.rt = rollupDetails.getResourceType();
    if (rt == null)
    {
      throw new IllegalArgumentException();
    }
    RollupLevel base = rollupDetails.getBaseRollupLevel();
    if (base == null)
    {
      throw new IllegalArgumentException();
    }
    RollupFormula formula = rollupDetails.getRollupFormula();
    this.kqiCompositeLevels = getKqiCompositeLevels(formula,base,rt);
  }
  
  /**
   * Returns the position, in the base type's level list, of the level with the same id.
   */
  public int getRollupIndex(int rtIndex, RollupLevel level)
  {
    CachedResourceType baseRT = rt.getBaseTypes()[rtIndex];
    return baseRT.findRollupLevelIndex(level.getId());
  }
  
  public RollupLevel getLevelAt(int rtIndex, int rollupIndex)
  {
    return rt.getBaseTypes()[rtIndex].getLevels()[rollupIndex];
  }
  
  public int width()
  {
    return rt.getBaseTypes().length;
  }
  
  /**
   * @param selectedLevels can have negative values for the levels not selected yet
   */
  public RollupLevel[] getLevelsAt(int index, int[] selectedLevels)
  {
    // A composite level stays in play only if each selected id is negative or equals its base
    // level in that slot; the base level at index of each survivor is collected, sorted and
    // without duplicates. For example, base levels [A, X], [B, X] and [A, Y] with selected ids [A,
    // -1] and index 1 give {X, Y}.
    SortedSet<RollupLevel> matched = new TreeSet<RollupLevel>();

    pathMatching:
    for (RollupLevel path: this.kqiCompositeLevels)
    {
      RollupLevel[] baseLevels = path.getBaseLevels();
      if (baseLevels == null)
      {
        // A level without base levels counts as its own single base level, so a non-composite type
        // works with arrays of length one.
        baseLevels = new RollupLevel[] {path};
      }
      for (int i=0; i<selectedLevels.length; i++)
      {
        int rId = selectedLevels[i];
        int pathId = baseLevels[i].getId();
        if (   (rId < 0)
            || (rId == pathId))
        {
          continue; // not selected or equal so OK
        }
        else
        {
          continue pathMatching; // failed
        }
      }
      matched.add(baseLevels[index]);
    }

    RollupLevel[] ret = new RollupLevel[matched.size()];
    matched.toArray(ret);
    return ret;
  }
  
  public RollupLevel[] getLevelsAt(int index)
  {
    // Built on the first call and kept; the returned array is the cached row itself, not a copy.
    if (kqiBaseLevels == null)
    { 
      this.kqiBaseLevels = getKqiBaseLevels(this.rollupDetails);
    }
    return kqiBaseLevels[index];
  }
  
  /**
   * true searches only the KQI composite levels; false searches every level of the resource type.
   */
  public RollupLevel getLevel(int[] levels, boolean existsInKqiModel)
  {
    return existsInKqiModel ? getLevel(levels,kqiCompositeLevels)
                            : getLevel(levels,rt.getLevels());
  }

  /**
   * Returns the first composite level whose base level ids equal levelIds slot by slot, or null if
   * none does; levelIds must be no longer than each level's base level array.
   */
  public static RollupLevel getLevel(int[] levelIds, RollupLevel[] compositeLevels)
  {
    for (RollupLevel compositeLevel: compositeLevels)
    {
      RollupLevel[] baseLevels = compositeLevel.getBaseLevels();
      if (baseLevels == null)
      {
        baseLevels = new RollupLevel[] { compositeLevel };
      }
      int matched = 0;
      for (int i=0; i<levelIds.length; i++)
      {
        if (levelIds[i] == baseLevels[i].getId())
        {
          matched++;
        }
      }
      if (matched == levelIds.length)
      {
        return compositeLevel;
      }
    }
    return null;
  }
  
  private static RollupLevel[] getKqiCompositeLevels(RollupFormula formula, RollupLevel base, CachedResourceType rt)
  {
    if (base == null)
    {
      throw new IllegalArgumentException();
    }
    // Without a formula only the base level is allowed.
    int[] rollupIds = (formula == null) ? new int[0] : formula.getDistinctRollupLevelIds();
    RollupLevel[] levels = new RollupLevel[rollupIds.length + 1];
    levels[0] = base;
    for (int i=1; i<levels.length; i++)
    {
      // Each formula id must name a level of the composite type, otherwise IllegalStateException
      // is thrown.
      levels[i] = rt.findRollupLevel(rollupIds[i-1]);
      if (levels[i] == null)
      {
        throw new IllegalStateException();
      }
    }
    return levels;
  }
  
  private static RollupLevel[][] getKqiBaseLevels( RollupDetails rollupDetails)
  {
    RollupLevel base = rollupDetails.getBaseRollupLevel();
    CachedResourceType rt = rollupDetails.getResourceType();
    RollupFormula formula = rollupDetails.getRollupFormula();
    
    if (base == null)
    {
      throw new IllegalArgumentException();
    }
    int width = rt.getBaseTypes().length;
    int[] rollupIds = (formula == null) ? new int[0] : formula.getDistinctRollupLevelIds();
    RollupLevel[] levels = new RollupLevel[rollupIds.length];
    for (int i=0; i<levels.length; i++)
    {
      levels[i] = rt.findRollupLevel(rollupIds[i]);
      if (levels[i] == null)
      {
        throw new IllegalStateException();
      }
    }
    RollupLevel[][] ret = new RollupLevel[width][];
    // For a non-composite type the single row is the base level followed by the formula levels, in
    // formula order and unsorted; for a composite type each slot's row gathers the base and
    // formula levels' base levels at that slot into a sorted set.
    if (!rt.isComposite())
    {
      ret[0] = new RollupLevel[rollupIds.length+1];
      ret[0][0] = base;
      System.arraycopy(levels, 0, ret[0], 1, levels.length);
    }
    else
    {
      for (int i=0; i<width; i++)
      {
        SortedSet<RollupLevel> set = new TreeSet<RollupLevel>();
        set.add(base.getBaseLevels()[i]);
        for (int j=0; j<levels.length; j++)
        {
          set.add(levels[j].getBaseLevels()[i]);
        }
        ret[i] = new RollupLevel[set.size()];
        set.toArray(ret[i]);
      }
    }

    return ret;
  }
}
