package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.expression.Expression;

/**
 * Service to obtain dynamic procedures.
 * The service uses a generic connection to create the procedures.
 * @see DynamicProcedure
 * @see ProcedureService
 */
public class DynamicProcedureService
extends ProcedureService implements ProcedureFactory
{

	/**
	 * Creates a new procedure service and sets the generic connection.
	 * @param genericConnection The generic connection to use.
	 * @throws ProcedureException If the generic connection is null.
	 */
	public DynamicProcedureService(GenericConnection genericConnection) throws ProcedureException{
		super(genericConnection);
	}

	/**
	 * Creates a new query procedure.
	 * Gets a query procedure from the expression given using the procedure service generic connection.
	 * @param expression The expression.
	 * @return A query procedure.
	 * @throws ProcedureException If the expression is null.
	 */
	public Procedure getProcedure(Expression expression)	throws ProcedureException
	{
		// The check runs here, before the procedure is built, so the failure is logged under code
		// 119.
		if (expression == null){
			category.error(119);
			throw new ProcedureException("The expression is null.");
		}
		return new DynamicProcedure(connection, expression);
	}

	/**
	 * Creates a new query procedure (without query String)
	 * using the procedure service generic connection.
	 * @return A query procedure.
	 * @throws ProcedureException If the genericConnection is null.
	 */
	public Procedure getProcedure()	throws ProcedureException
	{
		return new DynamicProcedure(connection);
	}

	/**
	 * Creates a new DynamicProcedure with the query String given.
	 * @param queryString The query string.
	 * @return A query procedure.
	 * @throws ProcedureException If the genericConnection or the query are null.
	 */
	public Procedure getProcedure(String queryString) throws ProcedureException
	{

		// A null string is reported with the same message and code as a null expression.
		if (queryString == null){
			category.error(119);
			throw new ProcedureException("The expression is null.");
		}

		return new DynamicProcedure(connection, queryString);
	}
}
