package com.caldazo.sm.historical.drilldown.om.sql;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.historical.drilldown.om.exception.DatabaseConnectionException;
import com.caldazo.sm.historical.drilldown.om.exception.QueryException;
import com.caldazo.sm.historical.drilldown.om.query.SQLQueryValue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class executes the passed in query and returns the result set.
 * When the result set has been iterated over it must then be released.
 * This release calls the release on the pool.
 */
public class QueryExecuter 
{
	// 1 = live database, 2 = report database
	protected int databaseType = 1;
	protected SQLQueryValue query = null;
	protected GenericPoolConnection poolConnection = null;
	protected ResultSet res = null;
	protected Statement statement = null;
	/**
	 * Constructor which sets the member variables.
	 * @param databaseType the type of data base i.e. live (1) or report (2).
	 * @param query the query format to apply before executing
	 */
	public QueryExecuter(int databaseType, SQLQueryValue query)
	{
		// Only 1 (live) and 2 (report) are accepted. This check runs first, so a bad type is
		// reported even when the query is also null.
		if (databaseType != 1 && databaseType != 2)
		{
			throw new IllegalArgumentException(getTraceAccess().error(6)); 
		}
		this.databaseType = databaseType;
		if (query == null)
		{
			throw new IllegalArgumentException(getTraceAccess().error(7));
		}
		this.query = query;
	}
	/**
	 * Main method which obtains the data base connection to use for executing the
	 * query.
	 * @return ResultSet which holds the information returned by the query.
	 * @exception QueryException exception thrown if the query or statement causes an error.
	 */
	public ResultSet execute() throws QueryException
	{
		Connection connection = null;
		try
		{
			if (databaseType == 1)
			{
				// The pool connection is kept in a field so release() can return it. release()
				// must still be called after a QueryException, because this method does not return
				// the connection itself.
				poolConnection = ConnectionManager.getConnectionManager().getLiveConnection();
				connection = poolConnection.getConnection();
			}
			else if (databaseType == 2)
			{
				poolConnection = ConnectionManager.getConnectionManager().getReportConnection();
				connection = poolConnection.getConnection();
			}
		}
		catch (DatabaseConnectionException ce)
		{
			// Return the exception to the calling method
			throw new QueryException(ce);
		}
		// If the pool connection yields no JDBC connection, this method returns null instead of
		// throwing, so callers must check the result.
		if (connection == null)
		{
			// return a null result set
			return null;
		}
		// Otherwise execute the query
		try
		{
			statement = connection.createStatement();
			if (getTraceAccess().isDebug1On())
			{
				StringBuffer traceBuffer = new StringBuffer();
				traceBuffer.append("Executing query : ");
				// format() is called once for the trace and again for execution, so it runs twice
				// when debug level 1 is on.
				traceBuffer.append(query.format());
				getTraceAccess().debug1(traceBuffer.toString());
			}
			long time = System.currentTimeMillis();
			res = statement.executeQuery(query.format());
			// The elapsed time covers executeQuery only, not the later reading of rows.
			time = System.currentTimeMillis() - time;
			if (getTraceAccess().isDebug1On())
			{
				StringBuffer traceBuffer = new StringBuffer();
				traceBuffer.append("Executed query in ");
				traceBuffer.append(time);
				traceBuffer.append(" ms.");
				getTraceAccess().debug1(traceBuffer.toString());
			}
		}
		catch (SQLException sqle)
		{
			// Close the statement and throw the QueryException
			close(statement);
			// The SQLException detail goes only to standard error. The thrown QueryException
			// carries just the logged message for code 13.
			sqle.printStackTrace();
			throw new QueryException(getTraceAccess().error(13));
		}
		// return the ResultSet
		return res;		
	}
	/**
	 * Close failures are ignored so that release() always goes on to the next resource.
	 */
	private void close(Statement statement)
	{
		if (statement == null)
		{
			return;
		}
		try
		{
			statement.close();
		}
		catch (SQLException sqle)
		{}
	}
	private void close(ResultSet res)
	{
		if (res == null)
		{
			return;
		}
		try
		{
			res.close();
		}
		catch (SQLException sqle)
		{}
	}
	/**
	 * This method releases the connection and statement
	 * and the result set.
	 */
	public void release()
	{
		if (poolConnection != null)
		{
			poolConnection.release();
		}
		close(res);
		close(statement);
	}	/**
	 * Method which allows logger access for the current class.
	 * @return CTLogger an instance of a logging context for the trace messages.
	 */
	protected CTLogger getTraceAccess()
	{
		return LoggingManager.getLogger(getClass());
	}

}
