package com.caldazo.jdbc.expression;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;

/**
 *
 * Holds an expression attribute(column, function or alias).
 */
public interface ExpressionAttribute extends ExpressionElement
{
/**
 *
 * Generates the attribute according to the row's data.
 */
public String getValue(Object row) throws ExpressionException;
/**
 *
 * Gets the column field descriptor.
 */
public FieldDescriptor getFieldDescriptor();
/**
 *
 * Generates the attribute.
 */
public String format() throws ExpressionException;
}
