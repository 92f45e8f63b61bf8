/*
 * Builds a readable rule expression for an SLA clause from its rule context, with the rule's value
 * rendered by UnitRenderer under the clause's KQI model name.
 */
package com.caldazo.sm.gui.cache.monitor.util;

import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;

/**
 * Utility class to format a rule context into a string.
 * 
 */
public final class RuleContextHelper {

	private RuleContextHelper() {
		// static methods only
	}

	/**
	 * Returns null when the clause has no rule context; otherwise the result is operand, operator
	 * and rendered value, each preceded by one space.
	 */
	public static String getExpression(SlaClauseElement clause) {

		RuleContext ruleContext = clause.getRuleContext();
		if (ruleContext == null) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		
		String modelName = clause.getKQI().getKQIModelName();
		UnitRenderer renderer = UnitRenderer.getInstance();
		String ruleValue = renderer.getCellValue(modelName, ruleContext.getValue());
		
		buffer.append(" ");
		buffer.append(ruleContext.getOperand());
		buffer.append(" ");
		buffer.append(ruleContext.getOperator().toString());
		buffer.append(" ");
		buffer.append(ruleValue);

		return buffer.toString();
	}

}
