/*
 * A historical KQI class, so it inherits the subordinate class and time slice offset, that also
 * carries a running formula.
 */
package com.caldazo.sm.shared.interfaces.kqi;

import com.caldazo.sm.shared.interfaces.formula.RunningFormula;

public interface RunningKQIClass extends com.caldazo.sm.shared.interfaces.kqi.HistoricalKQIClass {
   /**
    * Running formula.
    *
    * @return Running formula.
    */
   com.caldazo.sm.shared.interfaces.formula.RunningFormula getRunningFormula();
}
