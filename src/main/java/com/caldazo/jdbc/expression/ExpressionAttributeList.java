package com.caldazo.jdbc.expression;

/**
 *
 * This interface declares methods to handle a list of expression attributes (SELECT clause).
 */
public interface ExpressionAttributeList extends ExpressionElement
{
/**
 *
 * Format the list as a SELECT attribute clause.
 */
public String format() throws ExpressionException;
/**
 *
 * Removes all attributes from the list.
 */
public void clear();
/**
 *
 * Returns an attribute at the specified index in the list.
 */
public ExpressionAttribute get(int index);
/**
 *
 * Gets size of the list.
 */
public int size();
/**
 *
 * Adds an expression attribute to the list.
 */
public void add(ExpressionAttribute attribute) throws ExpressionException;
/**
 *
 * Removes an expression attribute from the list.
 */
public void remove(ExpressionAttribute attribute) throws ExpressionException;
}
