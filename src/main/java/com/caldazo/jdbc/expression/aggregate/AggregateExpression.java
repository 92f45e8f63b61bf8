/*
 * Lets a sub-expression act as an aggregate's argument, so Aggregate writes the sub-expression's
 * text inside the function's parentheses.
 */
package com.caldazo.jdbc.expression.aggregate;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;

/**
 *
 * Expression aggregate inner expression.
 */
public class AggregateExpression implements ExpressionAttribute
{
// an expression
protected Expression expression = null;

public AggregateExpression(Expression expression)
{
this.expression = expression;
}

public String format() throws ExpressionException
{
return(expression.format());
}

/**
 * A sub-expression maps to no single column, so no descriptor is returned.
 */
public FieldDescriptor getFieldDescriptor()
{
return(null);
}

/**
 * Ignores the wrapped expression and renders the row itself, so a null row gives the text "null".
 */
public String getValue(Object row)
  throws ExpressionException
{
if(row == null)
  return("null");

return(row.toString());
}
}
