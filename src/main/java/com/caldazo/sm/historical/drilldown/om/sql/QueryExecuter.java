package com.caldazo.sm.historical.drilldown.om.sql;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.historical.drilldown.om.exception.DatabaseConnectionException;
import com.caldazo.sm.historical.drilldown.om.exception.QueryException;
import com.caldazo.sm.historical.drilldown.om.query.SQLQueryValue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * Opens one query at a time against the live or report pool and holds the pool connection,
 * statement and result set in fields until release() is called. A second execute before release
 * overwrites those fields, so the earlier resources can no longer be released through this object.
 */
public class QueryExecuter {

	// 1 = live database, 2 = report database
	protected int databaseType = 1;

	protected SQLQueryValue query = null;

	protected GenericPoolConnection poolConnection = null;
	protected ResultSet res = null;
	protected Statement statement = null;

	/**
	 * database type is either live (1) or report (2)
	 * 
	 * @param databaseType
	 * @param query
	 */
	public QueryExecuter(int databaseType, SQLQueryValue query) {
		// Only 1 (live) and 2 (report) are accepted, so the connection branches in both execute
		// methods always assign a connection source.
		if (databaseType != 1 && databaseType != 2)
			throw new IllegalArgumentException(getTraceAccess().error(6));
		this.databaseType = databaseType;
		this.query = query;
	}

	/**
	 * It executes the statement and returns the results. The caller of this method is responsible for freeing used
	 * resources for this execution calling release() method of this QueryExecuter object.
	 * 
	 * @return ResultSet
	 * @throws QueryException
	 */
	public ResultSet execute() throws QueryException {
		if (query == null)
			throw new IllegalArgumentException(getTraceAccess().error(7));

		// gets a connection
		Connection connection = null;
		try {
			if (databaseType == 1) {// live connection
				poolConnection = ConnectionManager.getConnectionManager().getLiveConnection();
				connection = poolConnection.getConnection();
			} else if (databaseType == 2) {// report connection
				poolConnection = ConnectionManager.getConnectionManager().getReportConnection();
				connection = poolConnection.getConnection();
			}
		} catch (DatabaseConnectionException ce) {
			throw new QueryException(ce);
		}

		// A null connection is returned as a null ResultSet rather than an exception, so callers
		// must check for null before reading rows.
		if (connection == null) {
			// no connection
			return null;
		}

		try {
			// executes the query
			statement = connection.createStatement();
			if (getTraceAccess().isDebug1On())
				getTraceAccess().debug1("Executing query : " + query.format());
			long start = System.currentTimeMillis();
			// The query text is formatted twice when debug is on, once for the log and once here,
			// so format() should give the same text each time.
			res = statement.executeQuery(query.format());
			start = System.currentTimeMillis() - start;
			if (getTraceAccess().isDebug1On())
				getTraceAccess().debug1("Executed query in " + start + " ms.");
		} catch (SQLException sqle) {
			// release the statement
			close(statement);
			// The SQLException is printed but not chained; the QueryException carries only the
			// logged error text.
			sqle.printStackTrace();
			throw new QueryException(getTraceAccess().error(13));
		}

		// returns the results
		return res;
	}
	
	/**
	 * It executes the SQL query and returns the results. The caller of this method is responsible for freeing used
	 * resources for this execution calling release() method of this QueryExecuter object.
	 * 
	 * @return ResultSet
	 * @throws QueryException
	 */
	public ResultSet execute(String query, Object[] args) throws QueryException {

		// gets a connection
		Connection connection = null;
		try {
			if (databaseType == 1) {// live connection
				poolConnection = ConnectionManager.getConnectionManager().getLiveConnection();
				connection = poolConnection.getConnection();
			} else if (databaseType == 2) {// report connection
				poolConnection = ConnectionManager.getConnectionManager().getReportConnection();
				connection = poolConnection.getConnection();
			}
		} catch (DatabaseConnectionException ce) {
			throw new QueryException(ce);
		}

		if (connection == null) {
			// no connection
			return null;
		}

		try {
			// executes the query
			PreparedStatement prepared = connection.prepareStatement(query);
			statement = prepared;
			// Parameters are bound by position, starting at 1, in array order. A null element
			// reaches toString() and throws NullPointerException. A java.util.Date is passed as a
			// java.sql.Date, so any time of day may be dropped by the driver.
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof Date) {
					prepared.setDate(i + 1, new java.sql.Date(((Date) args[i]).getTime()));
				} else if (args[i] instanceof Integer) {
					// Integer is tested before Number so that it binds as an int; Long, BigDecimal
					// and other numbers become doubles, which can lose precision above 2^53.
					prepared.setInt(i + 1, (Integer) args[i]);
				} else if (args[i] instanceof Number) {
					prepared.setDouble(i + 1, ((Number) args[i]).doubleValue());
				} else {
					prepared.setString(i + 1, args[i].toString());
				}
			}

			if (getTraceAccess().isDebug1On())
				getTraceAccess().debug1("Executing query : " + query);
			long start = System.currentTimeMillis();
			res = prepared.executeQuery();
			start = System.currentTimeMillis() - start;
			if (getTraceAccess().isDebug1On())
				getTraceAccess().debug1("Executed query in " + start + " ms.");
		} catch (SQLException sqle) {
			// release the statement
			close(statement);
			sqle.printStackTrace();
			throw new QueryException(getTraceAccess().error(13));
		}

		// returns the results
		return res;
	}

	/**
	 * Close failures are swallowed so that release() can go on and free the remaining resources.
	 */
	private void close(Statement statement) {
		if (statement == null)
			return;
		try {
			// releases the statement resources
			statement.close();
		} catch (SQLException sqle) {
			// do nothing
		}
	}

	private void close(ResultSet res) {
		if (res == null)
			return;
		try {
			// releases the result set resources
			res.close();
		} catch (SQLException sqle) {
			// do nothing
		}
	}

	/**
	 * It releases all used resources for this QueryExecuter: PoolConnection / connection and statement. Only non-null
	 * resources are released.
	 */
	public void release() {
		// releases connection
		if (poolConnection != null)
			poolConnection.release();

		// releases the results
		close(res);
		// The fields are nulled so that a second release() does not close the same objects again.
		res = null;
		// releases the statement
		close(statement);
		statement = null;
	}

	/**
	 * Gets the Tracer for this class
	 * 
	 * @return Tracer for this class
	 */
	protected CTLogger getTraceAccess() {
		// The logger is looked up on each call by the runtime class, so subclasses log under their
		// own name.
		return LoggingManager.getLogger(getClass());
	}

	public ResultSet getResultSet() {
		return res;
	}

}
