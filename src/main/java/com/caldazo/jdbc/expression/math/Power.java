package com.caldazo.jdbc.expression.math;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 * A numeric <code>POWER()</code> operation between an attribute and a constant.
 * <p>
 * e.g.
 * <p>
 * <code>POWER([CUSTOMER].[CUSTOMER_NAME],2)</code>
 * 
 */
public class Power extends MathArithmetic {

	// Constructors
	/**
	 * Constructor for a <code>Power</code> operation on an attribute.
	 * 
	 * @param attribute
	 * @param constant
	 */
	public Power(ExpressionAttribute attribute, Object constant) {
		// The function is fixed to POWER; only the base and the exponent vary.
		super(attribute, MathFunctions.POWER, constant);

	}

	/**
	 * Constructor for a <code>Power</code> operation on an expression.
	 * 
	 * @param expression
	 * @param constant
	 */
	public Power(Expression expression, Object constant) {
		super(expression, MathFunctions.POWER, constant);
	}

	/**
	 * Overrides the infix form of MathArithmetic with a call form, so attribute A and constant 2
	 * give "POWER(A,2)" rather than "APOWER2".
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
