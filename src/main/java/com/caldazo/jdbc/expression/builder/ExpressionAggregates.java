/*
 * Declares the builder steps for five aggregates: minimum, maximum, sum, average and count. Each
 * aggregate has one form taking an attribute name and one taking a sub-expression. Every step
 * returns an ExpressionBuilder, so the calls can be chained.
 */
package com.caldazo.jdbc.expression.builder;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 *
 * Interface that declares methods to aggregate statements.
 */
public interface ExpressionAggregates
{
public ExpressionBuilder minimum(String attribute) throws ExpressionException;
public ExpressionBuilder minimum(Expression expression) throws ExpressionException;
public ExpressionBuilder maximum(String attribute) throws ExpressionException;
public ExpressionBuilder maximum(Expression expression) throws ExpressionException;
public ExpressionBuilder sum(String attribute) throws ExpressionException;
public ExpressionBuilder sum(Expression expression) throws ExpressionException;
public ExpressionBuilder average(String attribute) throws ExpressionException;
public ExpressionBuilder average(Expression expression) throws ExpressionException;
/**
 * Count has the same two overloads as the other aggregates.
 */
public ExpressionBuilder count(String attribute) throws ExpressionException;
public ExpressionBuilder count(Expression expression) throws ExpressionException;
}
