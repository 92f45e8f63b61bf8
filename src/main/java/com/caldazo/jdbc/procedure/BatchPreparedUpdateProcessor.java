package com.caldazo.jdbc.procedure;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A very simple processor that adds a batch to the actual statement instead of
 * executing it.
 */
public class BatchPreparedUpdateProcessor extends ProcedureProcessor
{
	
	/**
	 * Adds a batch to the prepared statement.<br>
	 * 
	 * @param statement A prepared statemente that is assumed to match the unique
	 * query that this processor will treat.
	 * @return Always null.
	 * 
	 * @throws ProcedureException If the batch cannot be added to the statement.
	 */
	public ProcedureResult process(PreparedStatement statement)
	throws ProcedureException
	{
		try
		{
			// This adds the parameters already set on the statement as one batch entry. Nothing is
			// sent to the database here.
			statement.addBatch();
			// Null is the only success result, so callers cannot use the return value to see
			// whether the batch was added.
			return null;			
		}
		catch (SQLException exception)
		{
			throw new ProcedureException(exception);
		}
	}


}
