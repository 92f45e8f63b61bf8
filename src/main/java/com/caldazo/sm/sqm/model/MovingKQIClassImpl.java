/*
 * Historical KQI class evaluated over a moving window of noOfPeriods periods, dispatched through
 * the resolver's moving-KQI hook.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.formula.MovingFormula;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;
import com.caldazo.sm.shared.interfaces.kqi.MovingKQIClass;

public class MovingKQIClassImpl extends HistoricalKQIClassImpl implements MovingKQIClass {
	/**
	 * -1 marks the window as unset; getNoOfPeriods refuses to return a value until setNoOfPeriods
	 * stores one of 2 or more.
	 */
	private int noOfPeriods = -1;
	
	public MovingFormula getMovingFormula() {
		// Casts the inherited formula, so a non-moving formula set through setFormula fails here
		// with ClassCastException.
		return (MovingFormula) formula;
	}
	
	public void setMovingFormula(MovingFormula formula) {
		super.setFormula(formula);
	}
	
	public int getNoOfPeriods() {
		if (noOfPeriods < 0) {
			throw new IllegalStateException("NoOfPeriods not initialised");
		}
		return noOfPeriods;
	}
	
	public void setNoOfPeriods(int noOfPeriods) {
		if (noOfPeriods <= 1) {
			throw new IllegalArgumentException("noPeriods must be greater than 1 (" +
							new Integer(noOfPeriods) + " specified).");
		}
		this.noOfPeriods = noOfPeriods;
	}
	
    public boolean resolve(KQIClassResolver resolver) {
      return resolver.processMovingKQIClass(this);
    }

    public void setNumPeriodsToCache(int numPeriods) {
    // ignored for moving KQI classes
  }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("MovingKQIClass: ");
        buffer.append(super.toString());
		buffer.append(" NoOfPeriods=");
		// Reads the field directly, so -1 is printed when the window was never set, instead of the
		// getter's exception.
		buffer.append(this.noOfPeriods);
        return buffer.toString();
    }
}
