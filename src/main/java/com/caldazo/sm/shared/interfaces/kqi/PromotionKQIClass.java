/*
 * A KQI class kind exposing a single subordinate indicator class, with a matching
 * processPromotionKQIClass callback on KQIClassResolver.
 */
package com.caldazo.sm.shared.interfaces.kqi;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

public interface PromotionKQIClass extends com.caldazo.sm.shared.interfaces.kqi.KQIClass {
   /**
    * Subordinate class.
    *
    * @return Subordinate class.
    */
   com.caldazo.sm.shared.interfaces.indicator.IndicatorClass getSubordinateClass();
}
