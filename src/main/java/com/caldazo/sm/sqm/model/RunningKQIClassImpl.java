/*
 * Historical KQI class for running formulas. It keeps no window size; its cache size is supplied
 * through setNumPeriodsToCache.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.formula.RunningFormula;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;
import com.caldazo.sm.shared.interfaces.kqi.RunningKQIClass;

public class RunningKQIClassImpl extends HistoricalKQIClassImpl implements RunningKQIClass {
    
    public RunningFormula getRunningFormula() {
        // Casts the inherited formula, so a non-running formula set through setFormula fails here
        // with ClassCastException.
        return (RunningFormula) formula;
    }
    
    public void setRunningFormula(RunningFormula formula) {
        super.setFormula(formula);
    }

    public boolean resolve(KQIClassResolver resolver) {
      return resolver.processRunningKQIClass(this);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("RunningKQIClass: ");
        buffer.append(super.toString());
        return buffer.toString();
    }
    
}
