package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.expression.Expression;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A procedure uses parameterized expressions to run update operation against 
 * a data source. The procedure holds a reference to a prepared statement to which
 * a batch is added for each execution.
 * <p>
 * The procedure is built using an expression. The parameters are found automatically
 * when the procedure is created. To execute the query, provide a parameter finder to
 * get required parameters to the procedure.
 * <p>
 * This procedure is useful in two cases:
 * <ol type="1">
 * <li>Update operations which can be expresed using expressions.<br/>
 * To create a Update procedure use the factory method getUpdateProcedure with
 * a valid expression.</li>
 * <li>Update operations performance critics.
 *     The procedure stores a reference to a prepared statement.</li>
 * </ol>
 */
public final class BatchPreparedUpdateProcedure extends PrecompiledProcedure {
	
	/**
	 * Created on the first execute and reused afterwards, so every execute adds one more batch to
	 * the same statement. Only close() releases it and resets it to null.
	 */
	private PreparedStatement statement = null;
	
	/**
	 * Creates a new UpdateProcedure using a generic connection reference and a parameterized expression.
	 * @param genericConnection The GenericConnection to use.
	 * @param expression The Expression to use.
	 * @throws ProcedureException If the generic connection or the expression are null.
	 */
	public BatchPreparedUpdateProcedure(
		GenericConnection genericConnection,
		Expression expression
		) throws ProcedureException
	{
		super(genericConnection, expression);
		// Replaces the processor chosen by the superclass constructor, so execute adds a batch
		// instead of running the statement.
		processor = new BatchPreparedUpdateProcessor();
	}
	
	/**
	 * Creates a new UpdateProcedure directly from a query string and parameters and a generic connection.
	 * This could be used when the UpdateProcedure will be reused and the expression should be parsed only once.
	 * @param genericConnection The generic connection to use.
	 * @param queryString The query string to use.
	 * @param parameters The procedure parameters.
	 * @throws ProcedureException If the generic connection, the query or the parameters are null, then the query is empty.
	 */
	public BatchPreparedUpdateProcedure(
		GenericConnection genericConnection, 
		String queryString, 
		Parameters parameters
		) throws ProcedureException
	{
		super(genericConnection, queryString, parameters);
		// Replaces the GeneralProcessor set by the superclass, so each call adds a batch rather
		// than running a query.
		processor = new BatchPreparedUpdateProcessor();
	}
	
	/**
	 * Returns the statement reference.
	 * @return PreparedStatement The statement reference.
	 */
	public final PreparedStatement getStatement(){
		return statement;
	}
	
	/**
	 * Closes the procedure and release all resources held.
	 * The statement is also closed.
	 * @see com.caldazo.jdbc.procedure.PrecompiledProcedure#close()
	 */
	public void close(){
		// Calling close twice, or before any execute, does nothing.
		if (statement == null){
			return ;
		}
		try{
			statement.close();
			// The reference is cleared only when close succeeds. If close throws, the old
			// statement stays and the next execute reuses it.
			statement = null;
		}catch (SQLException exception){
			category.error(114, exception);
		}
	}

	/**
	 * Executes the procedure using a parameter finder for the procedure parameters.
	 * If the statement is not set then it is created from the Query.
	 * Then the procedure parameters are found (and typed) using the parameter finder and 
	 * a batch is added to the statement.
	 * {@link com.caldazo.jdbc.procedure.PrecompiledProcedure#execute(ParameterFinder) execute(ParameterFinder)} overwrites the
	 * previously set parameter finder.
	 * @param parameterFinder A ParameterFinder to give procedure parameters.
	 * @return ProcedureResult The result of the processor, null when the batch was added.
	 * @throws ProcedureException If the parameter finder is null or there are problems finding or setting parameters or
	 * adding the batch.
	 * @see com.caldazo.jdbc.procedure.PrecompiledProcedure#execute(com.caldazo.jdbc.procedure.ParameterFinder)
	 */
	public ProcedureResult execute(ParameterFinder parameterFinder) throws ProcedureException {
		// The finder is stored before the statement is built, so a null finder fails without
		// opening a statement.
		super.setParameterFinder(parameterFinder);
		if (statement == null)
		{
			try
			{
				// Prepared once from the query, and later calls keep adding batches to this same
				// statement.
				this.statement=this.connection.getPreparedStatement(query);
			}
			catch (ConnectionException e)
			{
				throw new ProcedureException(e);
			}				
		}					

		// Returns null whether the batch was added or a parameter could not be set, so callers
		// cannot tell these two cases apart.
		return super.process(statement);
	}

	/**
	 * Executes the procedure using the previously set parameter finder.
	 * If the statement is not set then it is created from the Query.
	 * Then a batch is added to the statement.
	 *
	 * @return ProcedureResult The result of the processor, null when the batch was added.
	 * 
	 * @throws ProcedureException If within parameter problems occur or the batch cannot be added
	 * to the statement
	 * 
	 * @see com.caldazo.jdbc.procedure.PrecompiledProcedure#execute()
	 */
	public ProcedureResult execute() throws ProcedureException {
		// This relies on a finder set earlier. process() throws if none was ever set.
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
	}	
}
