/*
 * Holds one weight value for display, either as an absolute figure scaled for its weight unit or
 * as a percentage of a parent weight. setWeight stores the raw value and derives the unit-scaled
 * value, and relative cells also recompute their percentage whenever the weight or parent weight
 * changes. toString picks the text to show from the cell kind and the shared
 * CURRENT_REPRESENTATION switch, and compareTo orders cells by raw weight.
 */
package com.caldazo.sm.gui.monitor.detail.weight;

import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;

import java.math.BigDecimal;

public final class WeightCell implements Comparable {
	

    public final static int RELATIVE_REPRESENTATION = 0;
    public final static int ABSOLUTE_REPRESENTATION = 1;
    
	/**
	 * Static and mutable, so one assignment changes how every relative cell renders; absolute
	 * cells ignore it.
	 */
	public static int CURRENT_REPRESENTATION = ABSOLUTE_REPRESENTATION;
	

	/**
	 * All weights start as NaN, so toString yields an empty string until a weight is set.
	 */
	private Double weight = new Double(Double.NaN);
	private Double relativeWeight = new Double(Double.NaN);
	private double parentWeight = Double.NaN;
	private double unitWeight=Double.NaN;

	private boolean isRelative = false;
	/**
	 * -1 marks "no unit", which makes toString return an empty string no matter what weight is
	 * stored.
	 */
	private int weightUnitType = -1;
	private String unitName = "";
	
	/**
	 * @param weightUnit the weight unit type of this cell
	 * @param relative indicates if this weight cell represents a relative (true) or absolute (false) representation
	 */
	public WeightCell (int weightUnit, boolean relative)  {
		this.isRelative = relative;
		weightUnitType = weightUnit;
		unitName = WeightUnit.getInstance().getDisplayName(weightUnit);
	}
	
	public void setWeight(double weight) {
		this.weight = new Double(weight);
		// The display value is derived once here, so changing the weight always refreshes it.
		this.unitWeight = getUnitWeight (this.weightUnitType, weight);
		if (this.isRelative) {
			computeRelativeWeight();
		}
	}
	
	public String getUnitName() {
	    return this.unitName;
	}
	
	public double getWeight() {
		return this.weight.doubleValue();
	}
	
	public void setParentWeight(double weight) {
		// Only relative cells accept a parent weight; absolute cells throw.
		if (this.isRelative) {
			this.parentWeight = weight;
			computeRelativeWeight();
			return;
		}
		throw new IllegalArgumentException ("not supported operation");
	}	
	
	private void computeRelativeWeight() {
		
		// A zero parent leaves the previous percentage in place; a NaN parent passes this test and
		// yields NaN. Example: weight 25 with parent 200 gives 12.5.
		if (this.parentWeight != 0 && this.weight != null) {
			double tmp =  (this.weight.doubleValue() * 100d) / this.parentWeight;
			
			if (!(Double.isInfinite(tmp) || Double.isNaN(tmp))) {
				BigDecimal dec = new BigDecimal(tmp);
				// Rounds to three decimals, e.g. a share of 1 in 3 becomes 33.333.
				dec = dec.setScale(3,BigDecimal.ROUND_HALF_EVEN);
				tmp = dec.doubleValue();
			}
			
			this.relativeWeight = new Double(tmp);
		}
		
	}

	/**
	 * Compares the node weights for sort purposes
	 */
	public int compareTo(Object ob) {
		// Throws ClassCastException for non-WeightCell arguments; Double.compareTo places NaN
		// above every number.
		WeightCell tmp = (WeightCell)ob;
		// normal double comparison
		return this.weight.compareTo(tmp.weight);
	}

	/**
	 * indicates how the node should be represented
	 */
	public String toString() {
		if (this.weightUnitType != -1) {
			if (this.isRelative) {
				switch (CURRENT_REPRESENTATION) {
				case RELATIVE_REPRESENTATION:
					if (this.relativeWeight != null)
						 if (Double.isInfinite(this.relativeWeight.doubleValue()) || Double.isNaN(this.relativeWeight.doubleValue())) {
                            return "";
                        }
            else {
            return this.relativeWeight + " %"  ;
        }
				    // Reached only when relativeWeight is null, which then falls to the final
				    // empty string.
				    break;
				case ABSOLUTE_REPRESENTATION:
					 if (!(Double.isInfinite(this.unitWeight) || Double.isNaN(this.unitWeight)))
						return this.unitWeight + "" ;

				// The absolute case falls through to here when unitWeight is NaN or infinite,
				// giving an empty string.
				default:						
				    if (Double.isInfinite(this.unitWeight) || Double.isNaN(this.unitWeight) ) {
                        return "";
                    }
        else {
            return this.unitWeight + ""  ;
        }
				}
			} else if (!(Double.isInfinite(this.unitWeight) || Double.isNaN(this.unitWeight))) {
				return this.unitWeight + "";
			}
		}
		return "";
	}
	
	/**
	 * calculates the weight related to the weight unit (read in the constructor)
	 */
	private final double getUnitWeight(int unit, double w) {
		double tmp = w;

		// unit type 4 is shown multiplied by 100
		if (unit == 4) {
			// For example 0.5 becomes 50.0 before rounding.
			tmp = w * 100d;
		}
		
		if (!(Double.isNaN(tmp) || Double.isInfinite(tmp))) {
            BigDecimal dec = new BigDecimal(tmp);
            dec = dec.setScale(3,BigDecimal.ROUND_HALF_EVEN);
            tmp = dec.doubleValue();
        }
		
		return tmp;
	}
}
