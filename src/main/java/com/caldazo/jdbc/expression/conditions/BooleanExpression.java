/*
 * Renders the attribute, the operator text, and a nested expression in parentheses, then logs the
 * result at debug4 level. Condition visiting goes wholly to the nested expression, so only its
 * markers are reported.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class BooleanExpression extends Condition {

	protected CTLogger category = null ;
	protected ExpressionAttribute attribute = null ;
	protected Expression expression = null ;

	public BooleanExpression(ExpressionAttribute attribute, String condition, Expression expression) {

		super(condition) ;
		// The logger is looked up by the runtime class, so subclasses log under their own name.
		this.category = LoggingManager.getLogger(getClass()) ;
		this.attribute = attribute ;
		this.expression = expression ;
	}

	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;
		sql.append( attribute.format() ) ;
		sql.append(condition) ;

		sql.append("(") ;
		sql.append( expression.format() ) ;
		sql.append(")") ;

		// The guard keeps the extra toString and the log call out of the path when debug4 is off.
		if (category.isDebug4On())
		{
			category.debug4(sql.toString());			
		}

		return sql.toString() ;
	}

	public void accept(ConditionVisitor visitor) throws ExpressionException {

		// The attribute itself never produces a visit here.
		expression.accept(visitor) ;
	}
}
