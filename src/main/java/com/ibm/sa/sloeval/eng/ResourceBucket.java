/*
 * Keeps one rule's counts of clears, warnings and violations, and the value, weight and state for
 * the current batch, plus copies from the last non-empty batch. Callers fill the current fields
 * through setters, then endBatch moves them into the prev fields only when the batch counted at
 * least one event, and zeroes the current fields. reset clears the current fields without touching
 * the prev fields. Published values and accuracy are plain stored values with no part in this
 * cycle.
 */
package com.ibm.sa.sloeval.eng;

public class ResourceBucket {
	private EvaluationRule rule;
	private int prevState;
	private int state;
	private int clears;
	private int warnings;
	private int violations;
	/**
	 * Previous number of events in each category.
	 */
	private int prevClears;
	private int prevWarnings;
	private int prevViolations;
	/**
	 * Both start as NaN and change only through their setters.
	 */
	private float prevPublishedValue=Float.NaN;
	private float prevPublishedValueDb=Float.NaN;
	/**
	 * These values are used to actually evaluate the state.
	 */
	private double value;
	private double weight;
	/**
	 * Stays NaN until the first endBatch that follows a batch with a nonzero count.
	 */
	private double prevValue=Double.NaN;
	private double prevWeight=Double.NaN;
	/**
	 * Zeroed by reset but left alone by endBatch.
	 */
	private float accuracy;
	/**
	 * Sets value and weight to NaN, whereas endBatch sets them to 0; prevState and every prev
	 * count are kept.
	 */
	public void reset() {
		state=0;
		clears=0;
		warnings=0;
		violations=0;
		value=Double.NaN;
		weight=Double.NaN;
		accuracy = 0;
		state = 0;
	}
	public void endBatch() {
		// E.g. 2 clears and no other events give a count of 2, so the prev fields are copied; an
		// empty batch keeps the last non-empty batch's values for the prev.* handles.
		if(getCount()>0) {
			// batch actually had some effect
			prevState = state;
			prevClears = clears;
			prevWarnings = warnings;
			prevViolations = violations;
			prevValue = value;
			prevWeight = weight;
		}
		state=0;
		clears=0;
		warnings=0;
		violations=0;
		value=0;
		weight=0;
	}
	public int getClears() {
		return clears;
	}
	public void setClears(int clears) {
		this.clears = clears;
	}
	public int getWarnings() {
		return warnings;
	}
	public void setWarnings(int warnings) {
		this.warnings = warnings;
	}
	public int getViolations() {
		return violations;
	}
	public void setViolations(int violations) {
		this.violations = violations;
	}
	public int getPrevClears() {
		return prevClears;
	}
	public void setPrevClears(int prevClears) {
		this.prevClears = prevClears;
	}
	public int getPrevWarnings() {
		return prevWarnings;
	}
	public void setPrevWarnings(int prevWarnings) {
		this.prevWarnings = prevWarnings;
	}
	public int getPrevViolations() {
		return prevViolations;
	}
	public void setPrevViolations(int prevViolations) {
		this.prevViolations = prevViolations;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public double getPrevValue() {
		return prevValue;
	}
	public void setPrevValue(double prevValue) {
		this.prevValue = prevValue;
	}
	
	public double getPrevWeight() {
		return prevWeight;
	}
	
	public void setPrevWeight(double prevWeight) {
		this.prevWeight = prevWeight;
	}
	
	public EvaluationRule getRule() {
		return rule;
	}
	public void setRule(EvaluationRule rule) {
		this.rule = rule;
	}
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public void setPrevState(int state) {
		this.prevState = state;
	}
	
	public int getPrevState() {
		return prevState;
	}
	
	public int getCount() {
		// Int sum of the three current counts, e.g. 3 clears, 1 warning, 0 violations give 4.
		return clears + warnings + violations;
	}
	
	public int getPrevCount() {
		return prevClears + prevWarnings + prevViolations;
	}
	
	public float getPrevPublishedValue() {
		return prevPublishedValue;
	}
	
	public void setPrevPublishedValue(float prevPublishedValue) {
		this.prevPublishedValue = prevPublishedValue;
	}
	
	public float getPrevPublishedValueDb() {
		return prevPublishedValueDb;
	}
	
	public void setPrevPublishedValueDb(float prevPublishedValueDb) {
		this.prevPublishedValueDb = prevPublishedValueDb;
	}
	
	/**
	 * Prints each figure as (previous,current); rule must be set, since getTag is called on it.
	 */
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("Rule tag: ");
		if(rule.getTag()==null)
			s.append("null");
		else
			s.append(rule.getTag().toString());
		s.append(",state=(");
		s.append(prevState);
		s.append(',');
		s.append(state);
		s.append("),ok=(");
		s.append(prevClears);
		s.append(',');
		s.append(clears);
		s.append("),warn=(");
		s.append(prevWarnings);
		s.append(',');
		s.append(warnings);
		s.append("),errs=(");
		s.append(prevViolations);
		s.append(',');
		s.append(violations);
		s.append("),value=(");
		s.append(prevValue);
		s.append(',');
		s.append(value);
		s.append("),weight=(");
		s.append(prevWeight);
		s.append(',');
		s.append(weight);
		s.append(')');
		return s.toString();
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	
	
}
