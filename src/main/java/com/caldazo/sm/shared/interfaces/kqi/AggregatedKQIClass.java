/*
 * A KQI class kind that names one subordinate indicator class; KQIClassResolver has a matching
 * processAggregatedKQIClass callback.
 */
package com.caldazo.sm.shared.interfaces.kqi;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

public interface AggregatedKQIClass extends com.caldazo.sm.shared.interfaces.kqi.KQIClass {
   /**
    * Subordinate class.
    *
    * @return Subordinate class.
    */
   com.caldazo.sm.shared.interfaces.indicator.IndicatorClass getSubordinateClass();
}
