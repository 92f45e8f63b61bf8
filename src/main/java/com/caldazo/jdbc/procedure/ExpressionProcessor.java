package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.expression.Expression;

import java.sql.PreparedStatement;

/**
 * An executing procedure processor that lets its expression execute the
 * statement: a select returns its result set, an insert, update or delete
 * its row count, as the expression decides.
 */
public class ExpressionProcessor extends ProcedureProcessor
{
	/**
	 * The expression that executes the statement.
	 */
	protected Expression expression = null;

	/**
	 * Creates a new ExpressionProcessor.
	 *
	 * @param expression The expression the statement was built from.
	 */
	public ExpressionProcessor(Expression expression)
	{
		super();
		this.expression = expression;
	}

	/**
	 * Executes the statement through the expression.
	 *
	 * @param statement A prepared statement built from the expression's query.
	 * @return The result of the execution, holding what the expression returned.
	 * 
	 * @throws ProcedureException When the execution of the statement fires an exception.
	 */
	public ProcedureResult process(PreparedStatement statement)
	throws ProcedureException
	{
		try
		{
			// Whatever execute returns, a result set or a row count, is wrapped unchanged in the
			// result.
			return new ProcedureResult(expression.execute(statement));
		}
		catch(Exception exception)
		{
			// Every exception, runtime ones included, reaches the caller as a ProcedureException.
			throw new ProcedureException(exception);
		}
	}
}
