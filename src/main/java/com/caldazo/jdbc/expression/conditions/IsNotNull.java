/*
 * Renders attribute IS NOT NULL. No value is involved, so format skips getValue.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;

public class IsNotNull extends BooleanCondition {

	public IsNotNull(ExpressionAttribute attribute) {

		super(attribute, " IS NOT NULL") ;
	}

	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;
		sql.append( attribute.format() ) ;

		sql.append(condition) ;

		return sql.toString() ;
	}

	/**
	 * This empty override keeps the inherited accept from calling equals on the null constant, so
	 * nothing is reported.
	 */
	public void accept(ConditionVisitor visitor) throws ExpressionException {


	}
}
