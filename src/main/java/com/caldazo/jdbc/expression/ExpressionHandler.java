package com.caldazo.jdbc.expression;

/**
 *
 * Accepts a visitor as described in the visitor pattern.
 */
public interface ExpressionHandler
{
/**
 *
 * Accepts an expression visitor.
 */
public void accept(ExpressionVisitor visitor) throws ExpressionException;
}
