package com.caldazo.jdbc.expression.sql;

import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

/**
 * Synthesis of a <code>ExpressionAttribute</code> of <strong><font
 * color="#FF0000">SQL</font></strong> type.
 * <p>
 * 
 */
public class ExpressionSQLAttribute implements ExpressionAttribute {
	// Fields
	/** The related field descriptor */
	protected FieldDescriptor field = null;

	/** The related type */
	protected TypeDescriptor type = null;

	// Constructors
	/**
	 * Constructor for a <code>ExpressionSQLAttribute</code>.
	 * 
	 * @param field
	 * @throws ExpressionException
	 */
	public ExpressionSQLAttribute(FieldDescriptor field) throws ExpressionException {
		super();

		// A null field is refused at once, because format, getFieldDescriptor and getValue all
		// read it.
		if (field == null) {
			throw new ExpressionException("The field is null");
		}
		this.field = field;
		// The type is taken from the field once, at construction.
		this.type = field.getFieldType();
	}

	public String format() throws ExpressionException {
		return field.getFullFieldName();
	}

	public FieldDescriptor getFieldDescriptor() {
		return field;
	}

	/**
	 * A placeholder "?" is passed through unchanged, so a prepared statement keeps its parameter
	 * marker instead of getting it formatted as a literal.
	 */
	public String getValue(Object value) throws ExpressionException {
		// No formatting in case of preparedStatement
		if ("?".equals(value)) {
			return (String) value;
		}

		// Use the formatting defined in the Type Dictionary
		return type.formatForSQLStatement(value);
	}
}
