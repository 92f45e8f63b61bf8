/*
 * Renders the attribute, the operator text, and a nested expression in parentheses.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;

public class RangeExpression extends Condition {

	protected ExpressionAttribute attribute = null ;
	protected Expression expression = null ;

	public RangeExpression(ExpressionAttribute attribute, String condition, Expression expression) {

		super(condition) ;
		this.attribute = attribute ;
		this.expression = expression ;
	}

	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;
		sql.append( attribute.format() ) ;

		sql.append(condition) ;

		// For example, attribute a with operator " IN " and an expression formatting as S gives "a
		// IN (S)".
		sql.append("(") ;
		sql.append( expression.format() ) ;
		sql.append(")") ;

		return sql.toString() ;
	}

	/**
	 * Only markers inside the nested expression are reported; the attribute's own field is never
	 * visited here.
	 */
	public void accept(ConditionVisitor visitor) throws ExpressionException {

		expression.accept(visitor) ;
	}
}
