/*
 * Describes a rolled-up indicator class built from a base KPI class, a rollup level and formula,
 * and paired from/to level arrays. Its rollup method takes a snapshot's indicator resources and,
 * position by position, asks the resource manager facade for the group at the target level,
 * producing either the parent resources or nothing.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.kpi.KPIClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public class RollupKQIClass extends IndicatorClassImpl {

   private final KPIClass base;
   private final RollupLevel level;
   private final RollupFormula formula;
   private final RollupLevel[] from;
   private final RollupLevel[] to;

   private static final CTLogger trace = LoggingManager.getLogger(RollupKQIClass.class);

   public RollupKQIClass(KPIClass base, RollupLevel level, RollupFormula formula, RollupLevel[] from, RollupLevel[] to) {
      this.base = base;
      this.level = level;
      this.formula = formula;
      this.from = from;
      this.to = to;
   }

   public Formula getFormula() {
      return null;
   }

   /**
    * Maps the snapshot's resources to their parent groups at the target levels.
    * @return the parent resources, or null if a parent is missing
    */
   public Resource[] rollup(IndicatorSnapshotDetails snapshot) {
      Resource res[] = snapshot.getIndicator().getResource();
      Resource r[] = new Resource[res.length];
      // Indexes res, r and to by positions in from, so they need at least from.length entries; a
      // null from entry leaves that slot null, e.g. from [L1, null] over resources [a, b] gives
      // [group of a, null].
      for (int i = 0; i < from.length; i++) {
         if (from[i] != null) {
            r[i] = ResourceManagerFacade.getInstance().getHierarchicalGroup(res[i], from[i], to[i]);
            if (r[i] == null) {
               if (trace.isDebug3On()) {
                  trace.debug3("Snapshot is discarded: no parent of level " + to[i] + " for " + res[i]);
               }
               // A single missing parent discards the whole snapshot instead of returning a
               // partial array.
               return null;
            }
         }
      }
      return r;
   }
}
