package com.caldazo.jdbc.expression.math;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;

/**
 * A numeric arithmetic operation between an expression and a constant.
 * <p>
 * 
 */
public class MathArithmetic implements ExpressionAttribute {
	// Fields
	/** The attribute for this arithmetic (field or expression) */
	protected ExpressionAttribute attribute = null;

	/** The defining function */
	protected String function = null;

	/** The constant value */
	protected Object constant = null;

	// Constructors
	/**
	 * Constructor for a <code>MathArithmetic</code> operation on an attribute.
	 * 
	 * @param attribute
	 * @param function
	 * @param constant
	 */
	public MathArithmetic(ExpressionAttribute attribute, String function, Object constant) {
		// The attribute is wrapped in a MathAttribute, so getValue always returns "null" for a
		// null value instead of passing it on.
		this.attribute = new MathAttribute(attribute);
		this.constant = constant;
		this.function = function;
	}

	/**
	 * Constructor for a <code>MathArithmetic</code> on an expression.
	 * 
	 * @param expression
	 * @param function
	 * @param constant
	 */
	public MathArithmetic(Expression expression, String function, Object constant) {
		attribute = new MathExpression(expression);
		this.constant = constant;
		this.function = function;
	}

	/**
	 * No spaces are added around the operator, so an attribute formatted as A with "+" and 4 gives
	 * "A+4"; a null constant appends the text "null".
	 */
	public String format() throws ExpressionException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(attribute.format());
		buffer.append(function);
		buffer.append(constant);
		return buffer.toString();
	}

	public FieldDescriptor getFieldDescriptor() {
		return attribute.getFieldDescriptor();
	}

	/**
	 * The value is formatted by the left side only; the constant and the operator play no part.
	 */
	public String getValue(Object value) throws ExpressionException {
		return attribute.getValue(value);
	}

}
