/*
 * Renders its stored text unchanged. It holds no values, so condition visiting reports nothing.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionException;

public class ConjunctiveCondition extends Condition {

	public ConjunctiveCondition(String condition) {
		super(condition) ;
	}

	public String format() throws ExpressionException {

		return condition ;
	}

	public void accept(ConditionVisitor visitor) throws ExpressionException {

	}
}
