/*
 * Declares the condition steps of the builder: assignments, comparisons, ranges, list membership,
 * pattern matches, logical joins, null tests and the where clause. Most steps come in pairs, one
 * taking a plain value and one taking a sub-expression. Every step returns an ExpressionBuilder,
 * so conditions can be chained.
 */
package com.caldazo.jdbc.expression.builder;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 *
 * Interface that declares methods to affirmatives, predicates and relative prepositions.
 */
public interface ExpressionConditions
{
// assignment statement
public ExpressionBuilder assign(Object value) throws ExpressionException;
/**
 * Gives the value list that an insert uses.
 */
public ExpressionBuilder values(java.util.List values) throws ExpressionException;
public ExpressionBuilder equal(Object value) throws ExpressionException;
/**
 * Assigns the result of a sub-expression rather than a plain value.
 */
public ExpressionBuilder set(Expression expression) throws ExpressionException;

// comparison statements; Expression.equal(OTHER)
public ExpressionBuilder equal(Expression expression) throws ExpressionException;
/**
 * Each comparison that follows has a plain value form and a sub-expression form.
 */
public ExpressionBuilder notEqual(Object value) throws ExpressionException;
public ExpressionBuilder notEqual(Expression expression) throws ExpressionException;
public ExpressionBuilder greaterThan(Object value) throws ExpressionException;
public ExpressionBuilder greaterThan(Expression expression) throws ExpressionException;
public ExpressionBuilder greaterThanEqual(Object value) throws ExpressionException;
public ExpressionBuilder greaterThanEqual(Expression expression) throws ExpressionException;
public ExpressionBuilder lessThan(Object value) throws ExpressionException;
public ExpressionBuilder lessThan(Expression expression) throws ExpressionException;
public ExpressionBuilder lessThanEqual(Object value) throws ExpressionException;
public ExpressionBuilder lessThanEqual(Expression expression) throws ExpressionException;
/**
 * Range tests take the lower bound and the upper bound as two separate values.
 */
public ExpressionBuilder between(Object value1, Object value2) throws ExpressionException;
public ExpressionBuilder notBetween(Object value1, Object value2) throws ExpressionException;
// collection statements
public ExpressionBuilder in(java.util.List values) throws ExpressionException;
/**
 * Tests membership against the results of a sub-expression rather than against a fixed list.
 */
public ExpressionBuilder in(Expression expression) throws ExpressionException;
public ExpressionBuilder notIn(java.util.List values) throws ExpressionException;
public ExpressionBuilder notIn(Expression expression) throws ExpressionException;
// pattern matching statements
public ExpressionBuilder like(Object patternMatching) throws ExpressionException;
/**
 * Pattern steps take the pattern as an Object.
 */
public ExpressionBuilder notLike(Object patternMatching) throws ExpressionException;
// logical statements
public ExpressionBuilder and() throws ExpressionException;
/**
 * Logical joins either start a new condition on the chain or join a whole sub-expression.
 */
public ExpressionBuilder and(Expression expression) throws ExpressionException;
public ExpressionBuilder or() throws ExpressionException;
public ExpressionBuilder or(Expression expression) throws ExpressionException;
// structural statements
public ExpressionBuilder isNull() throws ExpressionException;
/**
 * Null tests take no argument.
 */
public ExpressionBuilder notNull() throws ExpressionException;
/**
 * Opens the where clause, either empty for chained conditions or filled with a complete
 * sub-expression.
 */
public ExpressionBuilder where() throws ExpressionException;
public ExpressionBuilder where(Expression expression) throws ExpressionException;
}
