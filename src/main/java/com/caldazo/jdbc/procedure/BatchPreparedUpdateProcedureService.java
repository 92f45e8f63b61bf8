package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.expression.Expression;

/**
 * Service to obtain precompiled procedures.
 * Query procedures are prepared procedures and update procedures add batches
 * to their prepared statement.
 */
public class BatchPreparedUpdateProcedureService 
extends ProcedureService implements PrecompiledProcedureFactory
{
	/**
	 * Creates a new procedure service.
	 * The generic connection is not set.
	 */
	public BatchPreparedUpdateProcedureService(){
		// The connection stays unset until it is given later. Factory methods called before then
		// pass a null connection, and the procedure constructor rejects it.
		super();
	}

	/**
	 * Creates a new procedure service and sets the generic connection.
	 * @param genericConnection The generic connection to use.
	 * @throws ProcedureException If the generic connection is null.
	 */
	public BatchPreparedUpdateProcedureService(GenericConnection genericConnection) throws ProcedureException{
		super(genericConnection);
	}

	/**
	 * Creates a new query procedure.
	 * Gets a query procedure from the expression given using the procedure service generic connection.
	 * @param expression The expression.
	 * @return A query procedure.
	 * @throws ProcedureException If the expression is null.
	 */
	public PrecompiledProcedure getQueryProcedure(Expression expression) 
	throws ProcedureException {
		// Query procedures from this service run right away, unlike its update procedures.
		return new PreparedProcedure(connection, expression);
	}

	/**
	 * Creates a new query procedure.
	 * Gets a query procedure from the parameters given using the procedure service generic connection.
	 * @param queryString The query string.
	 * @param parameters The procedure parameters.
	 * @return A query procedure.
	 * @throws ProcedureException If the genericConnection, query or parameters are null 
	 * or the query is empty.
	 */
	public PrecompiledProcedure getQueryProcedure(String queryString, Parameters parameters)
	throws ProcedureException {
		// Built with a GeneralProcessor, so execute runs executeQuery on the prepared statement.
		return new PreparedProcedure(connection, queryString, parameters);
	}

	/**
	 * Creates a new update procedure.
	 * Gets an update procedure from the expression given using the procedure service generic connection.
	 * @param expression The expression.
	 * @return An update procedure.
	 * @throws ProcedureException If the expression is null.
	 */
	public PrecompiledProcedure getUpdateProcedure(Expression expression) 
	throws ProcedureException {
		// Update procedures made here only add batches. The caller must run the batch on the
		// statement from getStatement().
		return new BatchPreparedUpdateProcedure(connection, expression);
	}

	/**
	 * Creates a new update procedure.
	 * Gets an update procedure from the parameters given using the procedure service generic connection.
	 * @param queryString The query string.
	 * @param parameters The parameters.
	 * @return An update procedure.
	 * @throws ProcedureException If the genericConnection, query or parameters are null
	 * or the query is empty. 
	 */
	public PrecompiledProcedure getUpdateProcedure(String queryString, Parameters parameters)
	throws ProcedureException {
		// Same batching behaviour as the expression variant, but it skips parsing an expression.
		return new BatchPreparedUpdateProcedure(connection, queryString, parameters);
	}
	
}
