/*
 * Holds one SLO rule with its optional tag filter, the per-snapshot state formula, the aggregation
 * formula, and the warning and violation thresholds. Bucket checks a snapshot's tags against the
 * tag and evaluates the formulas.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.acompiler.Formula;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.ibm.sa.sqm.slo.service.SloRule;

public class EvaluationRule {
	
	private Tags tag;
	private Formula formula;
	private Formula aggregationFormula;
	private SloRule sloRule;
	private Double warningThreshold;
	private Double violationThreshold;
	
	/**
	 * Prefers the SloRule name; otherwise returns "*" for an untagged rule, or else the SloRule's
	 * tag text.
	 */
	public String getName() {
		if (sloRule.getName() != null)
			return sloRule.getName(); 
		return tag==null?"*":sloRule.getTag();
	}

	public Tags getTag() {
		return tag;
	}

	public Formula getFormula() {
		return formula;
	}

	public void setFormula(Formula formula) {
		this.formula = formula;
	}

	public void setTag(Tags tag) {
		this.tag = tag;
	}

	public Formula getAggregationFormula() {
		return aggregationFormula;
	}

	public void setAggregationFormula(Formula aggregationFormula) {
		this.aggregationFormula = aggregationFormula;
	}
	
    /**
     * Equality and hashing consider only the tag: untagged rules hash to 0, and equals compares
     * tags by identity.
     */
    @Override
	public int hashCode() {
		return tag == null?0:tag.hashCode();
	}


	@Override
	public boolean equals(Object obj) {
		EvaluationRule other = (EvaluationRule)obj;
		return tag == other.tag;
	}
	
	public int getPrio() {
		return sloRule.getPriority();
	}

	public SloRule getSloRule() {
		return sloRule;
	}

	public void setSloRule(SloRule sloRule) {
		this.sloRule = sloRule;
	}

	public Double getWarningThreshold() {
		return warningThreshold;
	}

	public void setWarningThreshold(Double warningThreshold) {
		this.warningThreshold = warningThreshold;
	}

	public Double getViolationThreshold() {
		return violationThreshold;
	}

	public void setViolationThreshold(Double violationThreshold) {
		this.violationThreshold = violationThreshold;
	}


}
