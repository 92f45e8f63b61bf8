package com.caldazo.jdbc.expression;

import com.caldazo.jdbc.expression.conditions.Condition;

/**
 *
 * Interface that declares method to an INSERT expression.
 */
public interface ExpressionInsert
{
/**
 * 
 * Sets the insert values to use.
 */
public Condition  values(java.util.List values) throws ExpressionException;
}
