package com.caldazo.jdbc.procedure;

import java.sql.PreparedStatement;

/**
 * An executing procedure processor that execute a
 * {@link java.sql.PreparedStatement#executeQuery() executeQuery} and returns a
 * result set as the result returned.
 */
public class GeneralProcessor extends ProcedureProcessor
{
	
	/**
	 * Creates a new GeneralProcessor.
	 */
	public GeneralProcessor()
	{
		super();
	}

	/**
	 * Execute a java.sql.PreparedStatement.executeQuery().<br>
	 * Returns a ProcedureResult holding the query ResultSet with the data.
	 *
	 * @param statement A prepared statemente that is assumed to match the unique
	 * query that this processor will treat.
	 * @return The result of the execution holding the result set.
	 * 
	 * @throws ProcedureException When the execution of the statement fires an exception.
	 * 
	 * @see com.caldazo.jdbc.procedure.ProcedureProcessor#process(java.sql.PreparedStatement)
	 */
	public ProcedureResult process(PreparedStatement statement)
	throws ProcedureException
	{
		try
		{
			// Anything thrown, including a RuntimeException from a null statement, is wrapped as a
			// ProcedureException.
			return new ProcedureResult(statement.executeQuery());
		}
		catch(Exception npex)
		{
			throw new ProcedureException(npex);
		}
	}

	
}
