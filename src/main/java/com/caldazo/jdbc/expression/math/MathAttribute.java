package com.caldazo.jdbc.expression.math;

import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;

/**
 * An bridge between <code>Attribute</code> and a <code>Expression</code>.
 * <p>
 * For example, with it, we can do : <br>
 * 1) An expression
 * <p>
 * <code>[Math30].[Scale4] + [Math30].[Scale5] * [Math30].[Scale3]</code>
 * 
 */
public class MathAttribute implements ExpressionAttribute {
	// Fields
	/** The attribute for this expression */
	protected ExpressionAttribute attribute = null;

	/**
	 * Constructor for a <code>MathAttribute</code> with the specified parameters.
	 * 
	 * @param attribute
	 */
	public MathAttribute(ExpressionAttribute attribute) {
		// The attribute is held as given; format, getFieldDescriptor and getValue all delegate to
		// it.
		this.attribute = attribute;
	}

	public String format() throws ExpressionException {
		return attribute.format();
	}

	public FieldDescriptor getFieldDescriptor() {
		return attribute.getFieldDescriptor();
	}

	/**
	 * A null value becomes the literal text "null" before the wrapped attribute is asked, so the
	 * wrapped attribute never sees null here.
	 */
	public String getValue(Object value) throws ExpressionException {
		if (value == null) {
			return "null";
		}
		return attribute.getValue(value);
	}
}
