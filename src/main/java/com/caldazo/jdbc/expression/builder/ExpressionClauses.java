/*
 * Declares the grouping and ordering steps, each taking a list of attributes and returning the
 * builder for chaining.
 */
package com.caldazo.jdbc.expression.builder;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 *
 * Interface that declares methods to expression clauses.
 */
public interface ExpressionClauses
{
// grouping statements
public ExpressionBuilder groupBy(java.util.List attribute) throws ExpressionException;
/**
 * The group filter is a whole expression.
 */
public ExpressionBuilder having(Expression expression) throws ExpressionException;
// order statements
public ExpressionBuilder orderBy(java.util.List attributes) throws ExpressionException;
/**
 * Adds an order direction string.
 */
public ExpressionBuilder orderBy(java.util.List attributes, String order) throws ExpressionException;
}
