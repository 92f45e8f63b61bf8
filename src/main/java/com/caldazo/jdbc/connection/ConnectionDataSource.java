package com.caldazo.jdbc.connection;

import java.sql.Connection;

/**
 * Common interface to all connection data source.
 */
public interface ConnectionDataSource {
	/**
	 * Data needed to open a physical connection, and the retry settings read by the pool.
	 */
	ConnectionDriver getConnectionDriver();
	
	/**
	 * Gets the username to be used by the datasource for login.
	 * @return the username of the datasource
	 */
	String getUser();
	
	String getPooledClass();
	
	ConnectionURL getConnectionURL();
	
	/**
	 * Each call opens a new connection.
	 */
	Connection getConnection() throws ConnectionException;

	/**
	 * @return the number of times the ConnectionDataSourceObject should try to establish a connection
	 * to a datasource before calling it off. 
	 */
	int getConnectionRetries();
	
	/**
	 * @return the time delay beetween successive attempts to obtain a connection 
	 * from a datasource. 
	 */
	int getConnectionRetryDelay();

	/**
	 * A null name means the driver extension manager is not used for this data source.
	 */
	String getDriverExtensionManagerName();

}
