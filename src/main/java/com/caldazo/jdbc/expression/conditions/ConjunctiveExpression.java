/*
 * Renders its text followed by a nested expression, and passes condition visiting through to that
 * expression.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionException;

public class ConjunctiveExpression extends Condition {

	protected Expression expression = null ;

	public ConjunctiveExpression(Expression expression, String condition) {

		super(condition) ;
		this.expression = expression ;
	}

	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;

		sql.append(condition) ;

		// Only a select is parenthesised. For example, text X with a select formatting as S gives
		// "X(S)"; with a non-select expression it gives "XS".
		if( expression.isSelect() ) {

			sql.append("(") ;
			sql.append( expression.format() ) ;
			sql.append(")") ;
		}
		else {
			sql.append( expression.format() ) ;
		}

		return sql.toString() ;
	}

	public void accept(ConditionVisitor visitor) throws ExpressionException {

		expression.accept(visitor) ;
	}
}
