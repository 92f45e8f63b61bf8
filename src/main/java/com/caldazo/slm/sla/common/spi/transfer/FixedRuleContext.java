package com.caldazo.slm.sla.common.spi.transfer;

public class FixedRuleContext extends RuleContext
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructs a rule context object.
	 */
	public FixedRuleContext()
	{
		super();
	}
	
	/**
	 * Constructs a rule context object from a given rule object.
	 */
	public FixedRuleContext(Rule rule)
	{
		super(rule);
		
		// A fixed context keeps the condition's numeric threshold, so the rule's threshold must be
		// set and non-variable.
		this.value = rule.getCondition().getThreshold().getValue();	
	}
	
}
