package com.caldazo.jdbc.expression;

/**
 *
 * Defines a method to visit an expression element as described in the visitor pattern.
 */
public interface ExpressionVisitor
{
/**
 * Called once per element; any exception it throws stops the traversal.
 */
public void visit(ExpressionElement element) throws ExpressionException;
}
