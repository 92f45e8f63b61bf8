/*
 * Abstract fluent builder that joins the clause, math, aggregate and condition steps with the
 * statement starters insert, delete, select and update. Every step returns an ExpressionBuilder so
 * calls chain, and end turns the chain into an Expression. ExpressionBuilderService creates
 * ExpressionSQLBuilder instances of it, each bound to one relation.
 */
package com.caldazo.jdbc.expression.builder;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 *
 * Builds an expression.
 */
public abstract class ExpressionBuilder implements ExpressionClauses,
                                                   ExpressionMath,
                                                   ExpressionAggregates,
                                                   ExpressionConditions
{
/**
 * Closes the chain and yields the built Expression.
 */
public abstract Expression end();
// initiates a column relation
public abstract ExpressionBuilder column(String name) throws ExpressionException;
// sub-expression
public abstract ExpressionBuilder sub() throws ExpressionException;
// INSERT statement
public abstract ExpressionBuilder insert(java.util.List values) throws ExpressionException;
// DELETE statement
public abstract ExpressionBuilder delete() throws ExpressionException;
// SELECT statement
public abstract ExpressionBuilder select() throws ExpressionException;
/**
 * Selects only the listed columns.
 */
public abstract ExpressionBuilder select(java.util.List columns) throws ExpressionException;
// SELECT aggregate statement
public abstract ExpressionBuilder select (String function) throws ExpressionException;
/**
 * Selects the result of a sub-expression; the String overload above takes an aggregate function
 * name instead.
 */
public abstract ExpressionBuilder select (Expression expression) throws ExpressionException;
// UPDATE statement
public abstract ExpressionBuilder update() throws ExpressionException;
}
