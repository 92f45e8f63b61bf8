package com.caldazo.jdbc.expression.aggregate;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;

/**
 * 
 * Expression attribute formed by an aggregate functions or a sub-expression joined by an
 * aggregate function (AVG(column), MAX(column), MIN(column), COUNT(column), SUM(column)).
 */
public class Aggregate implements ExpressionAttribute
{
// an expression attribute
protected ExpressionAttribute attribute = null;
// an aggregate function
protected String function = null;
/**
 * Creates an aggregate instance according to the supplied expression attribute.
 */
public Aggregate(ExpressionAttribute attribute, String function)
{
// The attribute is wrapped, so format() and getValue() delegate to it unchanged.
this.attribute = new AggregateAttribute(attribute);
this.function = function;
}
/**
 * 
 * Creates an aggregate function instance using a sub-expression.
 */
public Aggregate(Expression expression, String function)
{
// A sub-expression has no field descriptor, so getFieldDescriptor() returns null for this form.
this.attribute = new AggregateExpression(expression);
this.function = function;
}
/**
 * 
 * Gets the aggregate representation string.
 */
public String format() throws ExpressionException
{
StringBuffer buffer = new StringBuffer();

// The function name is emitted as given and not checked against AggregateFunctions; MAX over
// column price gives "MAX(price)".
buffer.append(function);
buffer.append("(");
buffer.append(attribute.format());
buffer.append(")");

return(buffer.toString());
}
/**
 * 
 * Gets this attribute field descriptor.
 */
public FieldDescriptor getFieldDescriptor()
{
return(attribute.getFieldDescriptor());
}
/**
 * 
 * Gets the aggregate attribute.
 */
public String getValue(Object row)
  throws ExpressionException
{
// The row value comes from the wrapped attribute, not from the aggregate result.
return(attribute.getValue(row));
}
}
