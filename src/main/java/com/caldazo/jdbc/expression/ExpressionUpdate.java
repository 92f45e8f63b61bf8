/*
 * Marker interface for update expressions; it declares no members.
 */
package com.caldazo.jdbc.expression;

public interface ExpressionUpdate
{
}
