/*
 * Ranks a snapshot against its SLO by feeding threshold-derived values to the LogisticCriteria
 * base. visit reads the sample value, violation threshold and comparison operator from a
 * RankableDDSnapshot. It then derives a warning threshold as a percentage offset from the
 * violation threshold. getInflectionPoint and getDecayConditioner turn this shared state into the
 * logistic midpoint and slope, and getSample returns the raw value. For instances built without
 * the six-argument constructor, visit must run first; until then the operator is INVALID and both
 * thresholds are 0.0.
 */
package com.valvalia.dd.rca.criteria;

import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.valvalia.dd.rca.api.RankableDDSnapshot;
import com.valvalia.rca.api.criteria.LogisticCriteria;
import com.valvalia.rca.spi.rank.Rankable;

public class  SLOCriteria extends LogisticCriteria
{
	// -- Private Definitions --------------------------------        
	private double 				warningThreshold 		=	0.0;
	private double 				violationThreshold 		=	0.0;
	private KqiOperatorTypes    operator				=   KqiOperatorTypes.INVALID;
	private double 				value 					= 	0.0;
	private double				initialValue;
	private double				inflectionRatio 		=	0.0;

	// -- Constructor ----------------------------------------
	public SLOCriteria(){}

	public SLOCriteria(double initialValue, double inflectionRatio, double warningLevel, double violationThreshold, double sampleValue, int operator){
		this.initialValue		=	initialValue;
		this.inflectionRatio 	= 	inflectionRatio;
		// The operator field is assigned only further down, so the operator code is converted here
		// as well to pick the right warning formula.
		this.warningThreshold 	= 	calculateWarningThreshold(warningLevel, violationThreshold, KqiOperatorTypes.getOperatorType(operator));
		this.violationThreshold =	violationThreshold;
		this.value 				= 	sampleValue;
		this.operator			=	KqiOperatorTypes.getOperatorType(operator);
	} 

	public SLOCriteria(double initialValue , double inflectionRatio){
		super();
		this.initialValue		=	initialValue;
		this.inflectionRatio 	= 	inflectionRatio;
	}

	public SLOCriteria(double initialValue , double inflectionRatio, double weight)
	{
		this(initialValue, inflectionRatio);
		super.weight = weight;
	}

	// -- Method Definitions ---------------------------------
	public void visit(Rankable rankable)
	{
		// safety first!
		if (rankable == null)
		{
			throw new IllegalArgumentException("Rankable is NULL");
		}

		RankableDDSnapshot rankableSnapshot = (RankableDDSnapshot)rankable;
		value                               = rankableSnapshot.getValue();
		violationThreshold                  = rankableSnapshot.getSLOViolation();
		operator							= rankableSnapshot.getOperator();

		warningThreshold                    = calculateWarningThreshold(rankableSnapshot.getSLOWarning(),violationThreshold,operator);

	}

	/**
	 * The warning threshold lies warningLevel percent before the violation threshold, on the side
	 * that is not yet violating. With violation 200 and level 10, LOWER gives 220 and GREATER
	 * gives 180. Any other operator gives plain 10% of 200 = 20, rounded to float precision.
	 */
	private double calculateWarningThreshold(double warningLevel, double violationThreshold,KqiOperatorTypes operator)
	{
		double result = 0.0;
		
		if(operator.equals(KqiOperatorTypes.LOWER) || operator.equals(KqiOperatorTypes.LOWER_EQUALS))
		{
			result = violationThreshold + (violationThreshold*(warningLevel/100));
		}
		else if(operator.equals(KqiOperatorTypes.GREATER) || operator.equals(KqiOperatorTypes.GREATER_EQUALS))
		{
			result = violationThreshold - (violationThreshold*(warningLevel/100));
		}
		else{result = (float)(violationThreshold*(warningLevel/100));}

		return result;
	}

	public double getDecayConditioner(){

		// initialValue must lie strictly between 0 and 1, otherwise the log is infinite or NaN;
		// for 0.1 this is ln 9 ≈ 2.197.
		double decayConditioner = Math.log((1 - this.initialValue)/this.initialValue);

		double inflectionOffset = 0.0;
		// For GREATER operators the offset is taken from the warning threshold and the sign is
		// flipped; a zero offset divides to an infinite result.
		if(operator.equals(KqiOperatorTypes.GREATER) || operator.equals(KqiOperatorTypes.GREATER_EQUALS)){
			inflectionOffset = getInflectionPoint() - warningThreshold;
			return -decayConditioner/inflectionOffset;
		}

		inflectionOffset = getInflectionPoint() - violationThreshold;
		return decayConditioner/inflectionOffset;

	}

	public double getSample(){
		return value;
	}

	public double getInflectionPoint(){

		// Equal thresholds, for example a 0% warning level, leave no gap, so the point moves
		// inflectionRatio percent past the threshold: 200 with ratio 50 gives 300.
		if(warningThreshold == violationThreshold){
			double increase = warningThreshold/100*inflectionRatio;
			return warningThreshold + increase;
		}
		// Moves from the warning threshold toward the violation threshold: warning 180, violation
		// 200, ratio 50 gives 190.
		if(operator.equals(KqiOperatorTypes.GREATER) || operator.equals(KqiOperatorTypes.GREATER_EQUALS)){
			double diff = violationThreshold - warningThreshold;
			return warningThreshold + diff/100*inflectionRatio;
		}

		// Warning 220, violation 200, ratio 50 gives 220 - 10 = 210.
		double diff = warningThreshold - violationThreshold;
		return warningThreshold - diff/100*inflectionRatio;

	}

	public String toString ()
	{
		return "SLO";
	}
}
