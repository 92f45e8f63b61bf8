package com.caldazo.jdbc.expression.math;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 * A numeric <code>ROUND()</code> operation on an attribute or an expression.
 * <p>
 * e.g.
 * <p>
 * <code>ROUND([CUSTOMER].[CUSTOMER_NAME],2)</code>
 * 
 */
public class Round extends MathArithmetic {
	// Constructors
	/**
	 * Constructor for a <code>Round</code> operation on an attribute.
	 * 
	 * @param attribute
	 * @param decimals
	 */
	public Round(ExpressionAttribute attribute, Object decimals) {
		// The function is fixed to ROUND, and the constant is used as the number of decimals.
		super(attribute, MathFunctions.ROUND, decimals);

	}

	/**
	 * Constructor for a <code>Round</code> operation on an expression.
	 * 
	 * @param expression
	 * @param decimals
	 */
	public Round(Expression expression, Object decimals) {
		super(expression, MathFunctions.ROUND, decimals);
	}

	/**
	 * Overrides the infix form with a call form, so attribute A and 2 decimals give "ROUND(A,2)".
	 */
	public String format() throws ExpressionException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(function);
		buffer.append("(");
		buffer.append(attribute.format());
		buffer.append(",");
		buffer.append(constant);
		buffer.append(")");
		return buffer.toString();
	}

}
