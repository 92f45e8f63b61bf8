package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.expression.Expression;

/**
 * Service to obtain precompiled procedures.
 * Both query and update procedures are prepared procedures.
 */
public class PreparedProcedureService 
extends ProcedureService implements PrecompiledProcedureFactory{

	/**
	 * Creates a new procedure service.
	 * The generic connection is not set.
	 */
	public PreparedProcedureService(){
		// The connection stays unset until it is set later, so procedures made before then get a
		// null connection and fail in their constructor.
		super();
	}

	/**
	 * Creates a new procedure service and sets the generic connection.
	 * @param genericConnection The generic connection to use.
	 * @throws ProcedureException If the generic connection is null.
	 */
	public PreparedProcedureService(GenericConnection genericConnection) throws ProcedureException{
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
		// Query procedures run through the processor on each execute and return its result.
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
		// Built with a GeneralProcessor, so execute runs executeQuery.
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
		// Update procedures here are the same class as query procedures. Only the processor chosen
		// by the constructor sets their behaviour.
		return new PreparedProcedure(connection, expression);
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
		// The query-string form gets a GeneralProcessor, which runs executeQuery even for update
		// text.
		return new PreparedProcedure(connection, queryString, parameters);
	}
}
