package com.caldazo.jdbc.expression.math;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;

/**
 * A bridge between an <code>Expression</code> and an <code>ExpressionAttribute</code> .
 * <p>
 * For example, with it, we can do : <br>
 * An expression as the left side for a <code>MathArithmetic</code><br>
 * <code>[Math30].[Scale3] + [Math30].[Scale5] /  ([Math30].[Scale3] + 4) </code>
 * 
 */
public class MathExpression implements ExpressionAttribute {
	// Fields
	/** The expression involved the left side of the expression */
	protected Expression expression = null;

	// Constructors
	/**
	 * Constructor for a <code>MathExpression</code>.
	 * 
	 * @param expression
	 */
	public MathExpression(Expression expression) {
		this.expression = expression;
	}

	public String format() throws ExpressionException {
		return expression.format();
	}

	/**
	 * An expression has no single field, so callers must be ready for a null descriptor.
	 */
	public FieldDescriptor getFieldDescriptor() {
		return null;
	}

	/**
	 * Values are written with toString and no type formatting, since no field type is known; null
	 * becomes "null".
	 */
	public String getValue(Object value) throws ExpressionException {
		if (value == null) {
			return "null";
		}
		return value.toString();
	}

}
