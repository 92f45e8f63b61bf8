package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.expression.Expression;

/**
 * The PrecompiledProcedureFactory is a factory for precompiled procedures.
 * @see com.caldazo.jdbc.procedure.PreparedProcedureService
 * @see com.caldazo.jdbc.procedure.BatchPreparedUpdateProcedureService
 *
 */
public interface PrecompiledProcedureFactory{

	/**
	 * Sets the generic connection to use.
	 * The generic connection is used by the factory to create procedures.
	 * @param genericConnection The generic connection.
	 * @throws ProcedureException If the genericConnection is null.
	 */
	public void setGenericConnection(GenericConnection genericConnection)
	throws ProcedureException;

	/**
	 * Gets a PrecompiledProcedure from a query string and parameters to perform an Update action.
	 * 
	 * @param queryString String with the text to execute as an update
	 * @param parameters the template of parameters that will be part of the query
	 * @return a PrecompiledProcedure ready to execute as an Update method
	 * 
	 * @throws ProcedureException If the procedure cannot be created.
	 */
	public PrecompiledProcedure getUpdateProcedure(
		String queryString, 
		Parameters parameters
	)
	throws ProcedureException;
	
	/**
	 * Gets a PrecompiledProcedure from a query string and parameters to perform a Query action.
	 * 
	 * @param queryString String with the text to execute as a Query
	 * @param parameters the template of parameters that will be part of the query
	 * @return a PrecompiledProcedure ready to execute a query
	 * 
	 * @throws ProcedureException If the procedure cannot be created.
	 */
	public PrecompiledProcedure getQueryProcedure(
		String queryString, 
		Parameters parameters
	)
	throws ProcedureException;

	/**
	 * Gets a PrecompiledProcedure from an expression to perform an Update action.
	 * @param expression The expression.
	 * 
	 * @return A Procedure ready to execute a query to perform UPDATE actions.
	 * @exception ProcedureException if the expression is null.
	 */
	public PrecompiledProcedure getUpdateProcedure(
		Expression expression
	) throws ProcedureException;


	/**
	 * Gets a PrecompiledProcedure from an expression to perform a Query action.
	 * @param expression The expression.
	 * @return A Procedure ready to execute a query.
	 * @exception ProcedureException if the expression is null.
	 */
	public PrecompiledProcedure getQueryProcedure(
		Expression expression
	) throws ProcedureException;

}
