/*
 * Wraps an expression attribute and forwards format, field descriptor and row value to it
 * unchanged, so the argument Aggregate puts inside its parentheses reads exactly like the wrapped
 * column.
 */
package com.caldazo.jdbc.expression.aggregate;

import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;

/**
 *
 * Expression aggregate attribute.
 */
public class AggregateAttribute implements ExpressionAttribute
{
// an aggregate attribute
protected ExpressionAttribute attribute = null;

/**
 * The attribute must be non-null, since every method dereferences it without a check.
 */
public AggregateAttribute(ExpressionAttribute attribute)
{
this.attribute = attribute;
}

public String format() throws ExpressionException
{
return(attribute.format());
}

public FieldDescriptor getFieldDescriptor()
{
return(attribute.getFieldDescriptor());
}

public String getValue(Object row)
  throws ExpressionException
{
return(attribute.getValue(row));
}
}
