/*
 * Builds the rollup levels of a composite resource type as the cartesian product of its base
 * types' rollup levels. baseTypes and baseRollupLevels are parallel arrays, one entry per base
 * type. generate() walks every combination with an odometer-style index array. It names each
 * composite level by joining the chosen base level names and labels it from the base levels that
 * are not their type's first level. It then stores the result on the composite type and returns
 * it.
 */
package com.caldazo.sm.rm.dom.type.support;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

public class CompositeRLGenerator {
  private final ResourceTypeValue compositeType;
  private final ResourceTypeValue[] baseTypes;
  private final RollupLevel[][] baseRollupLevels;

  private static int MAX_COMPOSITE_RT_LEVELS = 1000;
  private static final CTLogger trace = LoggingManager.getLogger(CompositeRLGenerator.class) ;

  public CompositeRLGenerator(ResourceTypeValue compositeType,
                              ResourceTypeValue[] baseTypes,
                              RollupLevel[][] baseRollupLevels) {
    this.compositeType = compositeType;
    this.baseTypes = baseTypes;
    this.baseRollupLevels = baseRollupLevels;
  }

  public RollupLevel[] generate() throws OMException {

    String[] roles = compositeType.extractBaseResourceRoles();
    if(roles == null) {
      // Without declared roles every role is null, so no label gets a role suffix.
      roles = new String[baseRollupLevels.length] ;
    }

    // Product of the per-base level counts: base types with 3 and 4 levels give 12 composite
    // levels, and a base with no levels gives 0.
    int size = 1;
    for (int i = 0; i < baseRollupLevels.length; i++) {
      size *= baseRollupLevels[i].length;
    }

    // Rejects products above MAX_COMPOSITE_RT_LEVELS (1000) before allocating the array.
    if (size > MAX_COMPOSITE_RT_LEVELS) {
        throw new OMException(trace.error(607, new Object[]{Integer.valueOf(MAX_COMPOSITE_RT_LEVELS)})) ;
    }
    
    RollupLevel[] compositeLevels = new RollupLevel[size];
    int[] ndx = new int[baseTypes.length];
    
    int n = 0;
    nextLevel:
    while (n < size) {
      compositeLevels[n] = new RollupLevel();
      StringBuilder nameBuilder = new StringBuilder();
      StringBuilder labelBuilder = new StringBuilder();
      RollupLevel[] lvl = new RollupLevel[ndx.length];
      for (int i = 0; i < ndx.length; i++) {
        lvl[i] = baseRollupLevels[i][ndx[i]];
        if(nameBuilder.length() > 0) {
          nameBuilder.append(",") ;
        }
        nameBuilder.append(lvl[i].getName()) ;
        // Only base levels that differ from their type's first rollup level add to the label, so
        // the combination of all first levels gets an empty label.
        if (lvl[i].getLevel() != baseTypes[i].extractRollupLevels()[0].getLevel()) {
          if(labelBuilder.length() > 0) {
            labelBuilder.append(",") ;
          }
          labelBuilder.append(lvl[i].getDisplayLabel()) ;
          if(roles[i] != null) {
            labelBuilder.append("(").append(roles[i]).append(")") ;
          }
        }
      }
      compositeLevels[n].setName(nameBuilder.toString()) ;
      compositeLevels[n].setDisplayLabel(labelBuilder.toString()) ;
      compositeLevels[n].setBaseLevels(lvl);
      // Composite level numbers are the enumeration positions, 0 to size-1.
      compositeLevels[n].setLevel(n);

      // Advances the rightmost index first and carries left on wrap; with counts 2 and 3 the
      // indices run 00, 01, 02, 10, 11, 12.
      for(int  i = ndx.length - 1; i >=0; i--) {
        if(++ndx[i] < baseRollupLevels[i].length) {
          n++;
          continue nextLevel;
        }
        else {
          ndx[i] = 0;
        }
      }
      // every index wrapped around: all combinations have been generated
      break;
    }
    compositeType.storeRollupLevels(compositeLevels);
    return compositeLevels;
  }



}
