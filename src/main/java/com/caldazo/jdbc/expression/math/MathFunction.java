package com.caldazo.jdbc.expression.math;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;

/**
 * A function that applies on an attribute.
 * <p>
 * 
 */
public class MathFunction implements ExpressionAttribute {
	// Fields
	/** The attribute for this function */
	protected ExpressionAttribute attribute = null;

	/** The defining function */
	protected String function = null;

	/**
	 * Constructor for a <code>MathFunction</code> on an attribute.
	 * 
	 * @param attribute
	 * @param function
	 */
	public MathFunction(ExpressionAttribute attribute, String function) {
		// Wrapping in MathAttribute makes a null value come out as "null" rather than reach the
		// attribute.
		this.attribute = new MathAttribute(attribute);
		this.function = function;
	}

	/**
	 * Constructor for a <code>MathFunction</code> on an expression.
	 * 
	 * @param expression
	 * @param function
	 */
	public MathFunction(Expression expression, String function) {
		attribute = new MathExpression(expression);
		this.function = function;
	}

	/**
	 * Gives the function name followed by the formatted argument in parentheses, for example ABS
	 * with A gives "ABS(A)".
	 */
	public String format() throws ExpressionException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(function);
		buffer.append("(");
		buffer.append(attribute.format());
		buffer.append(")");
		return buffer.toString();
	}

	public FieldDescriptor getFieldDescriptor() {
		return attribute.getFieldDescriptor();
	}

	/**
	 * The function does not change how a value is formatted; the argument decides it.
	 */
	public String getValue(Object value) throws ExpressionException {
		return attribute.getValue(value);
	}

}
