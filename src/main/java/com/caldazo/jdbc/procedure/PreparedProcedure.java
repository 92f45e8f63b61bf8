package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.expression.Expression;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A procedure uses parameterized expressions to run queries or update 
 * operations against a data source. The procedure holds a reference to its
 * prepared statement, which is reused for each execution.
 * <p>
 * The procedure is built using an expression. The parameters are found automatically
 * when the procedure is created. To execute the query, provide a parameter finder to
 * get required parameters to the procedure.
 * <br/><p><b>IMPORTANT!!!</b>
 * <br/>The statement is only released by {@link #close() close()}, so control the
 * procedure execution with try/catch/finally.
 */
public class PreparedProcedure extends PrecompiledProcedure
{
	/**
	 * Prepared on the first execute and reused, so each call rebinds parameters on the same
	 * statement.
	 */
	protected PreparedStatement statement = null;
	
	/**
	 * Creates a new PreparedProcedure with an expression.
	 * @param genericConnection The GenericConnection to use.
	 * @param expression The Expression to use.
	 * @throws ProcedureException If the generic connection or the expression is null.
	 */
	public PreparedProcedure(
		GenericConnection genericConnection,
		Expression expression
	) throws ProcedureException	{
		super(genericConnection, expression);
	}

	/**
	 * Creates a new PreparedProcedure directly from a query string and parameters.
	 * This could be used when the PreparedProcedure will be reused and the expression
	 * should be parsed only once.
	 * 
	 * @param genericConnection The generic connection to use.
	 * @param queryString The query string to use.
	 * @param params The procedure parameters.
	 * @throws ProcedureException If the generic connection, the query or the parameters are null, then the query is empty.
	 */
	public PreparedProcedure(
		GenericConnection genericConnection, 
		String queryString, 
		Parameters params
	) throws ProcedureException	{
		super(genericConnection, queryString, params);
	}

	/**
	 * Closes the procedure and release all resources held.
	 * The statement is also closed.
	 * @see com.caldazo.jdbc.procedure.PrecompiledProcedure#close()
	 */
	public void close(){
		// Calling close more than once, or before any execute, does nothing.
		if (statement == null){
			return ;
		}
		try{
			statement.close();
			// Cleared only when close succeeds. If close throws, the old reference is kept.
			statement = null;
		}catch (SQLException exception){
			category.error(114, exception);
		}
	}


	/**
	 * Executes the procedure using a parameter finder for the procedure parameters.
	 * If the statement is not set then it is created from the Query.
	 * Then the procedure parameters are found (and typed) using the parameter finder and 
	 * the statement is processed.
	 * {@link com.caldazo.jdbc.procedure.PrecompiledProcedure#execute(ParameterFinder) execute(ParameterFinder)} overwrites the
	 * previously set parameter finder.
	 * @param parameterFinder A ParameterFinder to give procedure parameters.
	 * @return ProcedureResult The result of the processor.
	 * @throws ProcedureException If the parameter finder is null or there are problems finding or setting parameters or
	 * executing the statement.
	 * @see com.caldazo.jdbc.procedure.PrecompiledProcedure#execute(ParameterFinder)
	 */
	public ProcedureResult execute(ParameterFinder parameterFinder) throws ProcedureException {
		// The finder is replaced before the statement is prepared, so a null finder fails without
		// preparing anything.
		super.setParameterFinder(parameterFinder);
		if (statement == null)
		{
			try
			{
				// A statement is prepared only once per procedure. Changing the query afterwards
				// has no effect on it.
				this.statement=this.connection.getPreparedStatement(query);
			}
			catch (ConnectionException e)
			{
				throw new ProcedureException(e);
			}				
		}					

		// When built from an expression, the processor is the one set by the superclass. When
		// built from a query string, it is the GeneralProcessor.
		return super.process(statement);
	}

	/**
	 * Executes the procedure using the previously set parameter finder.
	 * If the statement is not set then it is created from the Query.
	 * Then the statement is processed by the procedure processor.
	 *
	 * @return procedureResult Returns the result of the processor.
	 * 
	 * @throws ProcedureException If within parameter problems occur or the result cannot be obtained
	 * for the statement
	 * 
	 * @see com.caldazo.jdbc.procedure.PrecompiledProcedure#execute()
	 */
	public ProcedureResult execute() throws ProcedureException {
		// This uses the finder from an earlier call. If none was ever set, process() throws.
		if (statement == null)
		{
			try
			{
				this.statement=this.connection.getPreparedStatement(query);
			}
			catch (ConnectionException e)
			{
				
				throw new ProcedureException(e);
			}				
		}
		//se llama al metodo process de la clase base
		return super.process(statement);
	}}
