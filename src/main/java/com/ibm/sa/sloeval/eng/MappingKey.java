/*
 * Base key binding a rule id; subclasses supply resource name and composite flag.
 */
package com.ibm.sa.sloeval.eng;

public abstract class MappingKey {
	protected final int ruleId;
	public MappingKey(int ruleId)
	{
		this.ruleId = ruleId;
	}
	public final int getRuleId() {
		return ruleId;
	}
	public abstract boolean isComposite();
	public abstract String getResourceName();
}
