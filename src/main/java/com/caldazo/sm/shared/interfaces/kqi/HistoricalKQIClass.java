package com.caldazo.sm.shared.interfaces.kqi;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

/**
 * A KQI class taken from a subordinate class's values at a time slice offset from the current
 * slice.
 */
public interface HistoricalKQIClass extends com.caldazo.sm.shared.interfaces.kqi.KQIClass {
   /**
    * Subordinate class.
    *
    * @return Subordinate class.
    */
   com.caldazo.sm.shared.interfaces.indicator.IndicatorClass getSubordinateClass();

   /**
    * Time slice offset.
    *
    * @return Time slice offset.
    */
   int getTimeSliceOffset();
}
