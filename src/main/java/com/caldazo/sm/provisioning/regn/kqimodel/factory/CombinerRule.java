package com.caldazo.sm.provisioning.regn.kqimodel.factory;

/**
 * This class stores the general parameters that exist in a rule in a factory.
 * These are the formula, the weight formula, the parameters, the timeout
 * and the periodic or instant rule.
 */
public class CombinerRule {
	
	/**
	 * timeout default value in case is not specified.
	 */
	final static int DEFAULT_TIMEOUT = 12;
	
	private final String formula;
	private String weightFormula = null;
	private final boolean isInstant;
	private boolean weightInFormula = false;
	private Parameters params = null;
	private PeriodicRule periodicRule = null;	

	/**
	 * The value -1 means unset; getTimeout then returns DEFAULT_TIMEOUT.
	 */
	private int timeout = -1;
	
	/**
	 * Constructs a periodic rule with a default periodic rule.
	 * @param formula the formula part of the rule.
	 */
	public CombinerRule(final String formula) {
		this(formula, false);
	}
	
	/**
	 * Constructs an instant rule or a rule with a default periodic rule.
	 * @param formula the formula part of the rule.
	 * @param isInstant a boolean value indicating if the rule is an instant or a periodic rule.
	 */
	public CombinerRule(final String formula, final boolean isInstant) {
		this.formula = formula;
		this.isInstant = isInstant;
		// Only periodic rules get a PeriodicRule, so it stays null for instant rules and the
		// periodic getters return null, 0 or -1.
		if (!isInstant) {
			setPeriodicRule(new PeriodicRule());
		}
	}
	
	/**
	 * Constructs a periodic rule with a given periodicRule. 
	 * @param formula the formula part of the rule.
	 * @param periodicRule the decomposition of the periodic rule.
	 */
	public CombinerRule(final String formula, final PeriodicRule periodicRule) {
		this(formula, false);
		setPeriodicRule(periodicRule);
	}
	
	/**
	 * Defines the weight attribute of the rule.
	 * 
	 * @param weightFormula the name of the weight attribute
	 */
	public void setWeightFormula(final String weightFormula) {
		this.weightFormula = weightFormula;
	}
	
	public String getWeightFormula() {
		return weightFormula;
	}
	
	public boolean isWeightInFormula() {
		return weightInFormula;
	}
	
	public void setWeightInFormula(boolean weightInFormula) {
		this.weightInFormula = weightInFormula;
	}
	
	/**
	 * Sets the timeout value in case we want a non-default value.
	 * @param timeout the timeout of the rule; -1 means the default is used.
	 */
	public void setTimeout(final int timeout) {
		this.timeout = timeout;
	}
    
	public String getFormula() {
		return formula;
	}
	
	/**
	 * Retrieves the Parameters for the given breakdown name. If no parameters
	 * are defined, a new Parameters object is created.
	 * 
	 * @return the Parameters object.
	 */
	Parameters getParameters(final String name) {
		// With no parameters a fresh Parameters(true) is returned on every call, so changes to it
		// are not kept on the rule.
		return (params == null) ? new Parameters(true) : params.getAll(name);
	}
	
	/**
	 * Retrieves the whole parameters object.
	 * 
	 * @return the parameters object.
	 */
	public Parameters getParameters() {
		return params;
	}
	
	public Integer getPeriodicity() {
		if (periodicRule == null) {
			return null;
		}
		return periodicRule.getPeriodicity();
	}
	
	public Integer getPeriodicityUnit() {
		if (periodicRule == null) {
			return null;
		}
		return periodicRule.getPeriodicityUnit();
	}
	
    public int getTimeout() {	
    	return timeout == -1 ? DEFAULT_TIMEOUT : timeout;	
	}

	public int getWindowSize() {
		if (periodicRule == null) {
			return 0;
		}
    	return periodicRule.getWindowSize() != null ? periodicRule.getWindowSize().intValue() : 0;
	}
	
	public boolean isInstant() {
		return isInstant;
	}

	public int getWindowType() {
		if (periodicRule == null) {
			return -1;
		}
    	return periodicRule.getWindowType();
	}

	void setParameters(final Parameters params) {
		this.params = params;
	}
	
	private void setPeriodicRule(final PeriodicRule periodicRule) {
		this.periodicRule = periodicRule;
	}
	
	public PeriodicRule getPeriodicRule() {
		return periodicRule;
	}
	
	public String toString() {
		return new StringBuffer("CombinerRule[").append("isInstant=").append(isInstant())
		.append(", formula=").append(formula).append(", parameters=").append(params).append(", timeout=")
		.append(timeout).append(", ").append(periodicRule).append(']').toString();
	}
	
	/**
	 * Two rules are equal when formulas (null-aware), instant flag, periodic rule, parameter text
	 * and effective timeout agree. Parameters are compared only if both are non-null, and the
	 * weight fields are ignored.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof CombinerRule)) {
			return false;
		}
		CombinerRule rule = (CombinerRule) obj;
		if ((getFormula() != null && rule.getFormula() != null && !getFormula().equals(rule.getFormula())) || 
				(getFormula() != null && rule.getFormula() == null) ||
				(getFormula() == null && rule.getFormula() != null)) {
			return false;
		}
		if (isInstant() && !rule.isInstant()) {
			return false;
		}
		if (!isInstant() && rule.isInstant()) {
			return false;
		}
		if (!isInstant() && !rule.isInstant()) {
			// Both rules are periodic here; the three-argument constructor can set the periodic
			// rule to null, which would throw here.
			if (!periodicRule.equals(rule.getPeriodicRule())) {
				return false;
			}
		}
		if ((params != null && rule.getParameters() != null && !params.toString().equals(rule.getParameters().toString()))) {
			return false;
		}
		// This compares effective timeouts, so -1 equals an explicit 12.
		if (getTimeout() != rule.getTimeout()) {
			return false;
		}
		return true;
	}
}
