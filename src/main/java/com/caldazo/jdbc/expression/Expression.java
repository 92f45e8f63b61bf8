package com.caldazo.jdbc.expression;

import com.caldazo.jdbc.expression.conditions.ConditionVisitor;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *
 * Interface that declares required methods to an expression component.
 */
public interface Expression extends ExpressionElement
{
/**
 *
 * Generates the expression that respects the expression instructions.
 */
public String format() throws ExpressionException;
/**
 *
 * Verifies if is a SELECT expression.
 */
public boolean isSelect();
/**
 *
 * Reformats the expression.
 */
public void setToReformat();
/**
 *
 * Gets the expression's name.
 */
public String getExpressionName();
/**
 *
 * Sets the expression name.
 */
public void setExpressionName(String name) throws ExpressionException;
/**
 *
 *  Accept the condition visitor.
 */
public void accept(ConditionVisitor visitor) throws ExpressionException;
/**
 *
 * Executes the expression with the supplied prepared statement.
 */
public Object execute(PreparedStatement statement) throws SQLException, ExpressionException;
}
