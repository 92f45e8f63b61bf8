package com.caldazo.jdbc.expression.builder;

import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.Relation;

/**
 *
 * A factory of expression builders.
 */
public interface ExpressionBuilderFactory
{
/**
 *
 * Returns an expression builder that will initiate a root to the asked relation.
 */
public ExpressionBuilder getExpressionBuilder(String name) throws ExpressionException;
/**
 *
 * Returns an expression builder that will initiate an expression to a relation.
 */
public ExpressionBuilder getExpressionBuilder(Relation model) throws ExpressionException;
}
