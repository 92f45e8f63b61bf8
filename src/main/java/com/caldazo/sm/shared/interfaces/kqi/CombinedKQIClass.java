package com.caldazo.sm.shared.interfaces.kqi;

import com.caldazo.sm.shared.interfaces.formula.CombinedFormula;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

/**
 * A KQI class computed by a combined formula whose parameters map by name to indicator classes.
 */
public interface CombinedKQIClass extends com.caldazo.sm.shared.interfaces.kqi.KQIClass {
   /**
    * Parameter mapping.
    *
    * @param name
    *
    * @return Parameter mapping.
    */
   com.caldazo.sm.shared.interfaces.indicator.IndicatorClass getParameterMapping(String name);

   /**
    * Parameter mapping.
    *
    * @param ic
    *
    * @return Parameter mapping.
    */
   String getParameterMapping(
      com.caldazo.sm.shared.interfaces.indicator.IndicatorClass ic);

   /**
    * Combined formula.
    *
    * @return Combined formula.
    */
   com.caldazo.sm.shared.interfaces.formula.CombinedFormula getCombinedFormula();
}
