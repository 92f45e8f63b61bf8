package com.caldazo.db.jdbc.connection;

import com.caldazo.db.jdbc.relation.Schema;

import java.sql.Connection;

/**
 * <h3>Description</h3> This interface is used to specify the connection
 * configuration. The user can set properties by using this interface.
 */
public interface ConnectionConfiguration {

	/**
	 * This method returns the jdbc driver configured.
	 * @return ConnectionDriver the jdbc driver to use in connection
	 */
	public ConnectionDriver getConnectionDriver();

	/**
	 * This method returns the login used to perform connection to the database.
	 * @return String the user login
	 */
	public String getUser();

	/**
	 * This method returns the global url to the database.
	 * 
	 * @return ConnectionURL the url of the database which must be target
	 */
	public ConnectionURL getConnectionURL();

	/**
	 * This method creates a connection to the database assigned.
	 * @return Connection the connection to the database
	 */
	public Connection getConnection() throws ConnectionException;

	/**
	 * This method returns the number of time the reconnection will be done.
	 * @return int the number of try
	 */
	public int getConnectionRetries();

	/**
	 * This method provides the delay between two reconnection trial.
	 * @return int the delay between each connection
	 */
	public int getConnectionRetryDelay();

	/**
	 * This method provides the name of the driver extension manager.
	 * @return String the name of the expected driver extension manager
	 */
	public String getDriverExtensionManagerName();

	/**
	 * This method set the database schema associated with connection
	 * configuration.
	 * @param schema the database schema associated with connection
	 */
	public void setSchema(Schema schema);

	/**
	 * This method returns the database schema associated with connection
	 * configuration.
	 * @return Schema the database schema associated with connection
	 *         configuration.
	 */
	public Schema getSchema();
}
