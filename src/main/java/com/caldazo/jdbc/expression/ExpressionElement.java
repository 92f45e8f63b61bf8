package com.caldazo.jdbc.expression;

import java.io.Serializable;

/**
 *
 * Represents an expression component.
 */
public interface ExpressionElement extends Serializable
{
/**
 *
 * Gets the expression representation string.
 */
public String format() throws ExpressionException;
}
