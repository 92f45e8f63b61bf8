package com.caldazo.sm.historical.drilldown.om.sql;

import com.caldazo.jdbc.connection.ConnectionDataSource;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.connection.xml.ConnectionXMLReader;
import com.caldazo.jdbc.pool.ConnectionPool;
import com.caldazo.jdbc.pool.PoolData;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.historical.drilldown.om.exception.DatabaseConnectionException;
import com.caldazo.util.ResourceStreamLoader;
import com.caldazo.xml.common.ParsingException;

import java.io.InputStream;

/**
 * The connection manager class is a singleton class which uses the
 * XML connection reader, and the pool of connections to provide
 * management of the connections to the live and report databases.
 */
public class ConnectionManager
{
	private ConnectionPool liveConnectionPool = null;

	private ConnectionPool reportConnectionPool = null;

	/**
	 * The instance is created lazily on the first call to getConnectionManager. If construction
	 * throws, the field stays null and the next call tries again.
	 */
	private static ConnectionManager connectionManager = null;
	
	/**
	 * Constructs a Connection Manager object.
	 */
	private ConnectionManager() throws DatabaseConnectionException
	{
		initialise();
	}
	/**
	 * This method loads the connection data source and then creates the
	 * pool of connections.
	 */
	protected void initialise() throws DatabaseConnectionException
	{
		// The live pool is built before the report pool. If anything fails, the exception leaves
		// the private constructor, so no manager is stored.
		try
		{
			// Load up the live data source
			ConnectionXMLReader xmlReader = new ConnectionXMLReader();
			ResourceStreamLoader resourceLoader = new ResourceStreamLoader();

			// Create a connection pool for the live data source.
			InputStream iStream = resourceLoader.getResourceAsStream("resources/sm/drilldown/dom/liveConnection.xml");
			xmlReader.parse(iStream);
			ConnectionDataSource _liveConnection = xmlReader.getConnectionData();

			// The stream is closed only after the connection data has been read from the reader.
			resourceLoader.close(iStream);

			PoolData poolSource = getPoolSource(_liveConnection);
			liveConnectionPool = new ConnectionPool(poolSource);
			
			// Load up the report data source
			xmlReader = new ConnectionXMLReader();
			iStream = resourceLoader.getResourceAsStream("resources/sm/drilldown/dom/reportConnection.xml");
			xmlReader.parse(iStream);
			ConnectionDataSource _reportConnection = xmlReader.getConnectionData();
			resourceLoader.close(iStream);
			
			// Create a connection pool for the report data source.
			poolSource = getPoolSource(_reportConnection);
			reportConnectionPool = new ConnectionPool(poolSource);
		}
		catch (ParsingException pe)
		{
			// Send the fatal exception back to the caller
			throw new DatabaseConnectionException(getTraceAccess().error(12));
		}
		catch (PoolException ple)
		{
			// Send the fatal exception back to the caller
			throw new DatabaseConnectionException(getTraceAccess().error(11));
		}
	}
	/**
	 * This method controls the calling and creation of the ConnectionManager.
	 * @return the ConnectionManager singleton object.
	 */
	public static ConnectionManager getConnectionManager() throws DatabaseConnectionException
	{
		if (connectionManager == null)
		{
			connectionManager  = new ConnectionManager();
		}
		return connectionManager;
	}
	/**
	 * This method creates a pool data object, based on the connection data source.
	 * @param dataSource the connection data source to use for creating the pool.
	 * @return a pool data object, with the required configuration.
	 */
	private PoolData getPoolSource(ConnectionDataSource dataSource) throws PoolException
	{
		PoolData poolData = null;
		poolData = new PoolData(dataSource);
		// Both databases get a write pool capped at 5 connections. Each QueryExecuter holds one
		// connection from execute() until its release().
		poolData.setPoolType(PoolType.write);
		poolData.setMaxConnections(5);
		return poolData;
	}
	/**
	 * Method which returns a connection from the live database pool.
	 * This connection can then be used to execute statements against.
	 * @return GenericPoolConnection a connection from the pool.
	 */
	public GenericPoolConnection getLiveConnection() throws DatabaseConnectionException
	{
		try
		{
			return liveConnectionPool.getConnection();
		}
		catch (PoolException pe)
		{
			throw new DatabaseConnectionException(getTraceAccess().error(10));
		}
	}
	/**
	 * Method which returns a connection from the report database pool.
	 * This connection can then be used to execute statements against.
	 * @return GenericPoolConnection a connection from the pool.
	 */
	public GenericPoolConnection getReportConnection() throws DatabaseConnectionException
	{
		try
		{
			return reportConnectionPool.getConnection();
		}
		catch (PoolException pe)
		{
			throw new DatabaseConnectionException(getTraceAccess().error(9));
		}
	}
	/**
	 * Method which returns a connection to a pool from the database type requested.
	 * @param database the live (1) or report (2) database identifier.
	 * @param poolConnection the pool connection to be released.
	 */
	public void release(int database, GenericPoolConnection poolConnection)
	{
		// A null connection is ignored.
		if (poolConnection == null)
		{
			// Nothing to do
			return;
		}
		// Database codes match QueryExecuter: 1 is live and 2 is report. Any other code returns
		// nothing to either pool.
		if (database == 1)
		{
			liveConnectionPool.release(poolConnection);
		}
		else if (database == 2)
		{
			reportConnectionPool.release(poolConnection);
		}
	}
	/**
	 * Method which closes all connections to the live and report databases.
	 */
	public void closeConnections()
	{
		liveConnectionPool.close();
		reportConnectionPool.close();
	}	
	/**
	 * Method which allows logger access for the current class.
	 * @return CTLogger an instance of a logging context for the trace messages.
	 */
	protected CTLogger getTraceAccess()
	{
		return LoggingManager.getLogger(getClass());
	}
}
