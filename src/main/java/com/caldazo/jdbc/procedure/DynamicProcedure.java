package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.expression.Expression;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class is to use dynamic SQL. The dynamic procedure extends from {@link Procedure Procedure}
 * with the ability of working with only SQL. The query is executed with a plain statement
 * and the result set is returned.
 *  
 * @see DynamicProcedureService
 */
public class DynamicProcedure extends Procedure
{
	/** java.sql.Statement reference. */
	protected Statement statement = null;


	/**
	 * Creates a new QueryProcedure with a query String and a generic connection.
	 * @param genericConnection The GenericConnection to use.
	 * @param query The query string to use.
	 * @see DynamicProcedureService
	 */
	public DynamicProcedure(
		GenericConnection genericConnection, String query
	) throws ProcedureException{
		super(genericConnection, query);
	}

	/**
	 * Creates a new QueryProcedure with a generic connection.
	 * @param genericConnection The GenericConnection to use.
	 * @see DynamicProcedureService
	 */
	public DynamicProcedure(
		GenericConnection genericConnection
	) throws ProcedureException{
		super(genericConnection);
	}

	/**
	 * Instead of a simple query, is possible to get a full Expression object
	 * using a generic connection.
	 * @param genericConnection The GenericConnection to use.
	 * @param expression The Expression to use.
	 * @throws ProcedureException If the generic connection is null.
	 */
	public DynamicProcedure(
			GenericConnection genericConnection,
			Expression expression
	) throws ProcedureException{
		super(genericConnection, expression);
	}

	/**
	 * Closes the open stament.
	 */
	public void close()
	{
		super.close(statement);
	}

	/**
	 * Initialises the procedure with the expression and executes it.<br>
	 * If the statement is not set then it is created.<br>
	 * Then the query is executed and the result set is returned
	 * 
	 * @param expression The expression to process
	 * @return result the result set of th query.
	 * @throws ProcedureException If there are problems obtaining the result set.
	 * 
	 * @see Procedure#execute(com.caldazo.jdbc.expression.Expression)
	 */
	public ProcedureResult execute(Expression expression) throws ProcedureException{
		super.initialise(expression);
		return execute();
	}

	/**
	 * Executes the procedure.<br/>
	 * If the statement is not set then it is created.<br/>
	 * Then the query is executed and the result set is returned 
	 * @return ProcedureResult holding the query result set.
	 * @throws ProcedureException if cannot get a statement instance, the query is null or any SQLException occurs.
	 * @see Procedure#execute()
	 */
	public ProcedureResult execute() throws ProcedureException {
		if (this.statement==null){
			try {
				// The statement is created lazily on the first execute and kept for all later
				// queries.
				statement = this.connection.getStatement();
			}catch (ConnectionException exception){
				throw new ProcedureException(exception);
			}
		}

		// The query is checked after the statement exists, so a null query still leaves an open
		// statement, which close() releases.
		if (query==null){
			throw new ProcedureException("The database query is null.");
		}

		try {
			// Each call returns a new result set from the same statement. Running another query
			// through the same statement closes the previous result set.
			return new ProcedureResult(this.statement.executeQuery(query));
		}catch (SQLException exception){
			category.error(118, exception);
			throw new ProcedureException(exception);
		}
	}

	/**
	 * Sets the query and executes the procedure.<br/>
	 * @param query The query string to execute.
	 * @return ProcedureResult holding the query result set.
	 * @exception ProcedureException if the query is null or cannot be executed.
	 *
	 * @see Procedure#execute(String)
	 */
	public ProcedureResult execute(String query) throws ProcedureException{

		// setQuery is defined in Procedure and is not shown here.
		super.setQuery(query);
		return execute();
	}

}
