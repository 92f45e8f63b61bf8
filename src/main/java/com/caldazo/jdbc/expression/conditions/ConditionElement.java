/*
 * Lets an element report its parameter fields to a ConditionVisitor.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionException;

public interface ConditionElement {

	public void accept(ConditionVisitor visitor) throws ExpressionException ;
}
